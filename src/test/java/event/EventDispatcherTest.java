/*
 * Checks that EventDispatcher hands a posted event to a registered receiver's @OnEvent method with
 * a matching parameter type, skips events of other types and stops delivering after unregister.
 */
package event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bus.annotation.OnEvent;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    /**
     * Records each SwipeEnabledEvent it is given, in the order they arrive.
     */
    static class Receiver {
        final List<Object> received = new ArrayList<>();

        @OnEvent
        public void onSwipeEnabled(SwipeEnabledEvent event) {
            received.add(event);
        }
    }

    @Test
    public void deliversEventsOfItsTypeToARegisteredReceiverUntilItUnregisters() {
        Receiver receiver = new Receiver();
        EventDispatcher.getInstance().register(receiver);
        SwipeEnabledEvent event = new SwipeEnabledEvent(true);
        EventDispatcher.getInstance().post(event);
        EventDispatcher.getInstance().post(new RefreshEvent());
        EventDispatcher.getInstance().unregister(receiver);
        EventDispatcher.getInstance().post(new SwipeEnabledEvent(false));

        // Only the first event arrives: the RefreshEvent matches no method, and the last event
        // comes after unregister.
        assertEquals(Collections.singletonList(event), receiver.received);
    }
}
