package com.obdenix.testsupport;

import com.obdenix.msirm.base.data.model.user.UserEventBusBean;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** Test helper: records the UserEventBusBean events posted on EventBus's default instance. */
public final class UserEvents {

    public final List<UserEventBusBean> events = new ArrayList<>();

    private UserEvents() {
    }

    /** Starts recording; call it after TestServer.restart(), which replaces the default instance. */
    public static UserEvents record() {
        UserEvents recorder = new UserEvents();
        // Registers on the instance current now; after a later restart() this recorder gets
        // nothing more.
        EventBus.getDefault().register(recorder);
        return recorder;
    }

    @Subscribe
    public void onEvent(UserEventBusBean event) {
        events.add(event);
    }
}
