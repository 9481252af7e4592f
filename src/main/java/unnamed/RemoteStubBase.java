package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of a binder interface. The object attaches itself under its descriptor, so
 * queryLocalInterface in the same process returns it directly instead of a proxy.
 */
public abstract class RemoteStubBase extends Binder implements IInterface {
   private final String descriptor;

   protected RemoteStubBase(String descriptor) {
      this.descriptor = descriptor;
      this.attachInterface(this, descriptor);
   }

   @Override
   public IBinder asBinder() {
      return this;
   }

   /**
    * Handles the system transaction codes (above LAST_CALL_TRANSACTION, such as
    * INTERFACE_TRANSACTION) through Binder. For the interface's own codes it checks the descriptor
    * token and returns false, leaving the call to the subclass.
    */
   protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if(code > IBinder.LAST_CALL_TRANSACTION) {
         return super.onTransact(code, data, reply, flags);
      }

      data.enforceInterface(this.descriptor);
      return false;
   }
}
