package com.calterel.android.calterel.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Class to manage file through copy, delete and add.
 *
 */
public class FileUtils {
    //*Constants
    public static final String TAG = "calteRel file";


    /**
     * Method to copy file by path.
     * @param src file source path
     * @param dst file destination path
     * @return new file
     * @throws IOException
     */
    public static File copyFile(File src, File dst) throws IOException
    {
        // The nested try/finally blocks close the output and then the input, even when a read or
        // write throws; the exception still reaches the caller.
        InputStream inputStream = new FileInputStream(src);
        try {
            OutputStream outputStream  = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[1024];
                int length = 0;

                // read returns -1 at end of stream, which ends the loop; the last chunk can be
                // shorter than 1024 bytes, so only length bytes are written.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }

        // Returns the same dst object that was passed in.
        return dst;
    }

    /**
     * Method to delete file by path.
     * @param fileName file path.
     */
    public static void deleteFile(String fileName) {
        File dir = new File(fileName);
        // A path that does not exist is ignored silently.
        if (dir.exists()) {
            dir.delete();
        }
    }

    /**
     * Method to load data from the file given it.
     * @param context the current context.
     * @param file the file.
     * @return the data.
     */
    public static Object loadDataFromFile(Context context, String file){
        // Returns null when the file is missing or cannot be deserialized; the exception is only
        // printed.
        Object readData = null;

        try {
            FileInputStream fileInputStream =  context.openFileInput(file);
            try {
                ObjectInputStream input = new ObjectInputStream(fileInputStream);

                readData = input.readObject();
            } finally {
                fileInputStream.close();
            }
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        return readData;

    }

    /**
     * Method to write data on file.
     * @param context the current context.
     * @param file the file.
     * @param readData the data to write.
     */
    public static void writeToFile(Context context, File file, Object readData){

        try {
            // Only file's name is used to write. The object goes into the app's private files
            // directory, and MODE_PRIVATE replaces any earlier contents.
            if(file.exists() || file.createNewFile()) {
                FileOutputStream fileOutputStream = context.openFileOutput(file.getName(), Context.MODE_PRIVATE);
                try {
                    ObjectOutputStream output = new ObjectOutputStream(fileOutputStream);
                    // readData must be Serializable; otherwise the exception is caught and printed,
                    // and nothing is rethrown.
                    output.writeObject(readData);
                    output.close();
                } finally {
                    fileOutputStream.close();
                }
            }
        }catch(Exception exception) {
            exception.printStackTrace();
        }

    }
}
