package EvbeTro;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utils {

    /**
     * Shared static lists that last for the process lifetime.
     */
    public static ArrayList<String> news = new ArrayList<>();
    public static ArrayList<String> event = new ArrayList<>();
    public static ArrayList<String> notice = new ArrayList<>();

    /**
     * Copies until the end of the stream. Neither stream is closed or flushed here, so the caller
     * owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        // a failed read or write reaches the caller, which must not take a broken copy for a whole one
        byte[] bytes = new byte[1024];
        while (true) {
            // read may return fewer than 1024 bytes, so only count bytes are written.
            int count = is.read(bytes, 0, bytes.length);
            if (count == -1)
                return;
            os.write(bytes, 0, count);
        }
    }
}
