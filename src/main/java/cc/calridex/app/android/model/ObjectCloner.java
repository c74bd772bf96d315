package cc.calridex.app.android.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Used for cloning Objects.
 */
public class ObjectCloner {
     private ObjectCloner(){
     }

     public static final String TAG = "Calridex Object Cloner";
     /**
      * Deep cloning for Java Objects through serialization.
      *
      * @param pObject          The Object to clone.
      * @return                 The cloned Object.
      * @throws Exception  If serialization or deserialization fails.
      */
     public static Object deepCopy(Object pObject)throws Exception{ 

         ByteArrayOutputStream outputStrm  = null;
         ObjectOutputStream objOutputStrm  = null;
         ByteArrayInputStream inputStrm    = null;
         ObjectInputStream   objInputStrm  = null;
         Object              cloned        = null;

         try{
             /*
             ** An in memory area where an object will be stored
             */
             outputStrm     = new ByteArrayOutputStream();

             /*
             ** Serialize into the byte array
             */
             objOutputStrm  = new ObjectOutputStream(outputStrm);            
             objOutputStrm.writeObject(pObject);
             // The object stream buffers its data, so it must be flushed before toByteArray.
             // Without this the copy would read a truncated stream.
             objOutputStrm.flush();

            

             /*
             ** Deserialize from the byte array
             */                   
             inputStrm      = new ByteArrayInputStream(outputStrm.toByteArray());
             // The ObjectInputStream constructor reads the stream header, so it can only be built
             // after all bytes have been written.
             objInputStrm   = new ObjectInputStream(inputStrm);
             cloned         = objInputStrm.readObject();
         }catch(Exception e){
             Log.d(TAG, "Exception in ObjectCloner = " + e);
             throw(e);
         }finally{
             if (objOutputStrm != null)
                 objOutputStrm.close();
             if (objInputStrm != null)
                 objInputStrm.close();


         }
         return cloned;
     }
}
