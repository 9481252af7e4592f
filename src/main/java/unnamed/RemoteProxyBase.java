package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of a binder interface. Every request parcel starts with the interface descriptor,
 * which the stub checks before reading the arguments.
 */
public abstract class RemoteProxyBase implements IInterface {
   private final IBinder remote;
   private final String descriptor;

   protected RemoteProxyBase(IBinder remote, String descriptor) {
      this.remote = remote;
      this.descriptor = descriptor;
   }

   @Override
   public IBinder asBinder() {
      return this.remote;
   }

   /**
    * A fresh request parcel with the interface token already written.
    */
   protected Parcel obtainParcel() {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(this.descriptor);
      return data;
   }

   /**
    * Sends a call and waits for the reply. The request parcel is always recycled; the reply is
    * returned positioned after the exception header, and the caller must recycle it. If the remote
    * side reported an exception, the reply is recycled and the exception is thrown here.
    */
   protected Parcel transact(int code, Parcel data) throws RemoteException {
      Parcel reply = Parcel.obtain();
      try {
         this.remote.transact(code, data, reply, 0);
         reply.readException();
      } catch(RuntimeException e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }

      return reply;
   }

   /**
    * Sends a call without waiting; there is no reply. The request parcel is always recycled.
    */
   protected void transactOneWay(int code, Parcel data) throws RemoteException {
      try {
         this.remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
      } finally {
         data.recycle();
      }
   }
}
