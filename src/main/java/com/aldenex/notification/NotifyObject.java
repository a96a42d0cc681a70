/*
 * Holds one scheduled notification's id, icon, texts and due time, and converts it to and from a
 * String through Java serialization. to writes the object to bytes and maps each byte to one char;
 * from maps the chars back to the same bytes and reads the object again.
 */
package com.aldenex.notification;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NotifyObject implements Serializable {
    private static final String TAG = "NotifyObject";
    public Integer id;
    public int icon;
    public String title;
    public String content;
    public long time;

    public NotifyObject(Integer id, int icon, String title, String content, Long time) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public static NotifyObject from(String serialized) throws IOException, ClassNotFoundException {
        Log.i(TAG, "from: " + serialized);
        // ISO-8859-1 maps each byte value 0 to 255 to exactly one char and back, so the serialized
        // bytes survive the String round trip.
        ByteArrayInputStream bais = new ByteArrayInputStream(serialized.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        NotifyObject object = (NotifyObject) ois.readObject();
        ois.close();
        bais.close();
        return object;
    }

    public static String to(NotifyObject object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.close();
        byte[] bytes = baos.toByteArray();
        // The result is binary serialization data held in a String, not JSON; it must be read back
        // with from.
        String serialized = new String(bytes, "ISO-8859-1");
        baos.close();
        Log.i(TAG, "to: " + serialized);
        return serialized;
    }
}
