// Stand-in for the Google Play services advertising-id service, which is not available here. It
// answers the same binder calls from a locally generated id.
package com.google.android.gms.ads.identifier;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import unnamed.AdvertisingIdStub;

/**
 * In-process advertising-id service. The id is a random UUID made once per instance; ids per name
 * are derived from it, so they stay the same for the life of the instance.
 */
public class AdvertisingIdService extends AdvertisingIdStub {
    private final String id = UUID.randomUUID().toString();
    private final boolean limited;
    private final Map<String, Boolean> tracking = new HashMap<String, Boolean>();

    public AdvertisingIdService(boolean limited) {
        this.limited = limited;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getIdFor(String name) {
        return UUID.nameUUIDFromBytes((id + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public void setTracking(String name, boolean isTracking) {
        synchronized (tracking) {
            tracking.put(name, isTracking);
        }
    }

    /**
     * The argument is ignored; the answer is the flag given at construction.
     */
    @Override
    public boolean isLimited(boolean ignored) {
        return limited;
    }
}
