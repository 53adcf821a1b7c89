/*
 * Resolves scheduler instances through two optional volatile hooks. initScheduler calls the given
 * Callable directly when no callable hook is set, and otherwise hands the Callable to that hook;
 * both paths reject a null result with NullPointerException. hookScheduler returns its argument
 * unchanged when no hook is set, and otherwise returns the hook's result.
 */
package app.rx;

import eb.r_2;

import ib.b_2;

import java.util.Objects;
import java.util.concurrent.Callable;

import kb.d_2;

/**
 * Scheduler hook methods.
 */
public final class SchedulerHooks {

  private static volatile d_2<Callable<r_2>, r_2> schedulerCallableHook;
  private static volatile d_2<r_2, r_2> schedulerHook;

  /**
   * Calls the hook's b method; any Throwable, checked or not, is passed to b_2.a and the result is
   * thrown.
   */
  static <T, R> R applyHook(d_2<T, R> normalRequest, T source) {
    try {
      return normalRequest.b(source);
    } catch (Throwable ex) {
      throw b_2.a(ex);
    }
  }

  static r_2 applyCallableHook(d_2<Callable<r_2>, r_2> normalRequest, Callable<r_2> source) {
    r_2 request = applyHook(normalRequest, source);
    if (request == null) {
      throw new NullPointerException("Scheduler Callable returned null");
    }
    return request;
  }

  static r_2 callDefaultScheduler(Callable<r_2> defaultScheduler) {
    try {
      r_2 request = defaultScheduler.call();
      // This check sits inside the try, so its NullPointerException also goes through b_2.a,
      // unlike the one in applyCallableHook.
      if (request == null) {
        throw new NullPointerException("Scheduler Callable returned null");
      }
      return request;
    } catch (Throwable ex) {
      throw b_2.a(ex);
    }
  }

  public static r_2 initScheduler(Callable<r_2> scheduler) {
    Objects.requireNonNull(scheduler, "scheduler == null");
    // The field is read once into a local, so a concurrent change cannot split the null check from
    // the call.
    d_2<Callable<r_2>, r_2> f = schedulerCallableHook;
    if (f == null) {
      return callDefaultScheduler(scheduler);
    }
    return applyCallableHook(f, scheduler);
  }

  public static r_2 hookScheduler(r_2 source) {
    Objects.requireNonNull(source, "scheduler == null");
    d_2<r_2, r_2> f = schedulerHook;
    if (f == null) {
      return source;
    }
    return applyHook(f, source);
  }
}
