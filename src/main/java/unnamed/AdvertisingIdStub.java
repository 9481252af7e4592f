/*
 * Service side of the same binder interface. asInterface hands back the local implementation when
 * the binder lives in this process and wraps any other binder in AdvertisingIdProxy. onTransact
 * offers each call to the base class first. If the base class does not handle it, onTransact
 * decodes the arguments by code, calls the abstract method and writes a no-exception marker before
 * the result.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AdvertisingIdStub extends RemoteStubBase implements AdvertisingIdInterface {
   public AdvertisingIdStub() {
      super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
   }

   public static AdvertisingIdInterface asInterface(IBinder binder) {
      if(binder == null) {
         // A null binder yields null rather than a proxy.
         return null;
      } else {
         IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
         return iinterface instanceof AdvertisingIdInterface?(AdvertisingIdInterface)iinterface:new AdvertisingIdProxy(binder);
      }
   }

   @Override
   public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // When the base dispatch handles the code, none of the switch below runs and true is
      // returned.
      if(!this.dispatchTransaction(code, data, reply, flags)) {
         String s;
         switch(code) {
         case 1:
            s = this.getId();
            break;
         case 2:
            // The boolean argument is read with the same ParcelUtils helper that the proxy used to
            // write it.
            boolean flag = this.isLimited(ParcelUtils.readBoolean(data));
            reply.writeNoException();
            ParcelUtils.writeBoolean(reply, flag);
            return true;
         case 3:
            s = this.getIdFor(data.readString());
            break;
         case 4:
            this.setTracking(data.readString(), ParcelUtils.readBoolean(data));
            reply.writeNoException();
            return true;
         default:
            // Codes other than 1 to 4 report the call as not handled.
            return false;
         }

         // Shared tail for codes 1 and 3, which both reply with a single string.
         reply.writeNoException();
         reply.writeString(s);
      }

      return true;
   }
}
