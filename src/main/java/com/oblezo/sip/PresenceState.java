/*
 * Wraps a CallState; toString yields its enum name, open or closed.
 */
package com.oblezo.sip;

public final class PresenceState {
   public CallState state;

   public PresenceState(CallState _state) {
      this.state = _state;
   }

   @Override
   public final String toString() {
      return this.state.name();
   }
}
