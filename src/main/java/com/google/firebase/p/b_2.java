/*
 * Stateless singleton factory that builds the user-agent publisher from the container's set of
 * LibraryVersion entries and the process-wide version registrar.
 */
package com.google.firebase.p;

final class b_2 implements com.google.firebase.components.ComponentFactory {
  private static final b_2 INSTANCE = new b_2();

  private b_2() {}

  public static com.google.firebase.components.ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    return new c_2(
        container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
  }
}
