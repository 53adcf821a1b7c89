/*
 * Wraps a measurement object behind named analytics methods. Each method forwards its arguments
 * unchanged to one method of the wrapped instance and returns that method's result, so the wrapper
 * itself holds no state and adds no checks. The static getInstance is the usual way to obtain one.
 */
package app.analytics.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.y2_2;

import java.util.List;
import java.util.Map;

import measurementapi.MeasurementEventListener;

public class AnalyticsBridge {

  /**
   * Every call is delegated to this single instance; it is set once in the constructor and never
   * replaced.
   */
  private final y2_2 measurement;

  public AnalyticsBridge(y2_2 measurement) {
    this.measurement = measurement;
  }

  public static AnalyticsBridge getInstance(
      Context context, String origin, String appId, String name, Bundle bundle) {
    // The context and identifiers are passed straight to y2_2.u, and the wrapper returned by r()
    // is the one handed to the caller.
    return y2_2.u(context, origin, appId, name, bundle).r();
  }

  public void setUserId(String id) {
    measurement.G(id);
  }

  public void logEvent(String origin, String name, Bundle params) {
    measurement.H(origin, name, params);
  }

  public void clearUserProperty(String name) {
    measurement.I(name);
  }

  public long getTimestamp() {
    return measurement.p();
  }

  public String getAppInstanceId() {
    return measurement.w();
  }

  public String getAppId() {
    return measurement.x();
  }

  public List<Bundle> getConditionalUserProperties(String name, String prefix) {
    return measurement.B(name, prefix);
  }

  public String getCurrentScreenName() {
    return measurement.y();
  }

  public String getCurrentScreenClass() {
    return measurement.z();
  }

  public String getGmpAppId() {
    return measurement.A();
  }

  public int getMaxUserProperties(String origin) {
    return measurement.o(origin);
  }

  public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal) {
    return measurement.C(origin, prefix, includeInternal);
  }

  public void setConditionalUserProperty(String origin, String name, Bundle params) {
    measurement.J(origin, name, params);
  }

  public void setDefaultEventParameters(Bundle bundle) {
    // Setting and reading default event parameters both go through q; the boolean flag chooses the
    // mode, false here and true in getDefaultEventParameters, whose returned Bundle is passed
    // back.
    measurement.q(bundle, false);
  }

  public Bundle getDefaultEventParameters(Bundle bundle) {
    return measurement.q(bundle, true);
  }

  public void registerListener(EventListener listener) {
    measurement.b(listener);
  }

  public void setEventParameters(Bundle bundle) {
    measurement.c(bundle);
  }

  public void clearEventParameters(Bundle names) {
    measurement.d(names);
  }

  public void setCurrentScreen(Activity activity, String url, String uri) {
    measurement.e(activity, url, uri);
  }

  public void setUserProperty(String origin, String name, Object value) {
    // The fourth argument is always true for properties set through this bridge.
    measurement.g(origin, name, value, true);
  }

  /**
   * Marker sub-interface, so listeners given to registerListener are typed against this bridge
   * rather than the measurement API directly.
   */
  public interface EventListener extends MeasurementEventListener {}

  public final void setDataCollectionEnabled(boolean enabled) {
    measurement.f(enabled);
  }
}
