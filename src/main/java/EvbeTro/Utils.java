package EvbeTro;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utils {

    public static ArrayList<String> news = new ArrayList<>();
    public static ArrayList<String> event = new ArrayList<>();
    public static ArrayList<String> notice = new ArrayList<>();

    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] bytes = new byte[1024];
            while (true) {
                int count = is.read(bytes, 0, bytes.length);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }
}
