/*
 * Client side of a binder interface for an advertising id. Each method gets a request parcel from
 * the base class, writes its arguments in order and sends it under a fixed code: 1 getId, 2
 * isLimited, 3 getIdFor, 4 setTracking. The codes and argument order must match
 * AdvertisingIdStub.onTransact exactly.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxyBase implements AdvertisingIdInterface {
   AdvertisingIdProxy(IBinder remote) {
      super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
   }

   @Override
   public final String getId() throws RemoteException {
      Parcel data = this.obtainParcel();
      Parcel reply = this.transact(1, data);
      String result = reply.readString();
      // The reply is recycled only after its string has been read out.
      reply.recycle();
      return result;
   }

   @Override
   public final String getIdFor(String value) throws RemoteException {
      Parcel data = this.obtainParcel();
      data.writeString(value);
      Parcel reply = this.transact(3, data);
      String result = reply.readString();
      reply.recycle();
      return result;
   }

   @Override
   public final void setTracking(String name, boolean isTracking) throws RemoteException {
      Parcel data = this.obtainParcel();
      data.writeString(name);
      ParcelUtils.writeBoolean(data, isTracking);
      // Unlike the other three methods, no reply parcel comes back here, so nothing is read or
      // recycled.
      this.transactOneWay(4, data);
   }

   @Override
   public final boolean isLimited(boolean isLimited) throws RemoteException {
      Parcel data = this.obtainParcel();
      ParcelUtils.writeBoolean(data, isLimited);
      // Code 2 even though this method is declared last, because the stub dispatches by number and
      // not by declaration order.
      Parcel reply = this.transact(2, data);
      boolean result = ParcelUtils.readBoolean(reply);
      reply.recycle();
      return result;
   }
}
