/*
 * Implements r2_2.a_2 with no members; the constructor ignores its argument.
 */
package app.messaging.network;

import n8.r2_2;

public final class ComponentFactory implements r2_2.a_2 {
    public ComponentFactory(eb.g_2 target) {}
}
