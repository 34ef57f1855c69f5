/*
 * A barcode scanner fragment; on each scan it shows the decoded text in a toast and opens it as a
 * URI with a browsable ACTION_VIEW intent.
 */
package com.zalnevan;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.welcu.android.zxingfragmentlib.BarCodeScannerFragment;

public class SampleFragment extends BarCodeScannerFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setmCallBack(new IResultCallback() {
            @Override
            public void result(Result pResult) {


                Toast.makeText(getActivity(), "Scan: " + pResult.toString(), Toast.LENGTH_SHORT).show();
                String url = pResult.toString();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse(url));
                // When no app can handle the URI, the exception is caught and printed, and the
                // fragment stays open.
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    @Override
    public int getRequestedCameraId() {
        return -1;
    }
}
