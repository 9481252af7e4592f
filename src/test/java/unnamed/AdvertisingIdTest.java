/*
 * Checks that the advertising-id binder interface works across a marshalling boundary. A service
 * built with the limited flag set is wrapped in a plain Binder whose transactions go to the
 * service, so asInterface finds no local interface and must return a proxy. Each proxy answer is
 * compared with a direct call on the service. Further tests cover in-process and null lookups, the
 * interface-descriptor query and refusal of an unknown code.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.identifier.AdvertisingIdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {
    private final AdvertisingIdService service = new AdvertisingIdService(true);

    /** The service's binder as another process would see it: no local interface, calls marshalled. */
    private final IBinder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Parcels are passed unchanged to the service, which unmarshals the call and writes
            // the reply.
            return service.transact(code, data, reply, flags);
        }
    };

    @Test
    public void aProxyOverTheServiceBinderReturnsWhatTheServiceHolds() throws Exception {
        AdvertisingIdInterface proxy = AdvertisingIdStub.asInterface(remote);
        assertTrue(proxy instanceof AdvertisingIdProxy);
        assertEquals(service.getId(), proxy.getId());
        // True because the service was built with true; the service ignores the argument.
        assertTrue(proxy.isLimited(false));
        assertEquals(service.getIdFor("game"), proxy.getIdFor("game"));
        // Per-name ids are name-based UUIDs of the id plus the name, so different names give
        // different ids.
        assertNotEquals(proxy.getIdFor("game"), proxy.getIdFor("shop"));
        // No result to compare; the test only requires that this call goes through without an
        // exception.
        proxy.setTracking("game", true);
        assertSame(remote, proxy.asBinder());
    }

    @Test
    public void inProcessTheServiceItselfIsReturnedAndNullGivesNull() {
        assertSame(service, AdvertisingIdStub.asInterface(service));
        assertEquals(null, AdvertisingIdStub.asInterface(null));
    }

    @Test
    public void systemCodesAreAnsweredByTheBinderAndUnknownCodesRefused() throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The descriptor query reaches the service, whose reply carries its interface name.
        assertTrue(remote.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0));
        assertEquals("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService", reply.readString());
        data.recycle();
        data = Parcel.obtain();
        // A valid token is written, so any refusal of code 99 comes from the unknown code rather
        // than a bad token.
        data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        assertFalse(remote.transact(99, data, reply, 0));
        data.recycle();
        reply.recycle();
    }
}
