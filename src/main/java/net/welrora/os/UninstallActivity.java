/*
 * Shows the imageviewer_main layout and turns its close button into an uninstall trigger: a click
 * calls myFancyMethod, which asks the system to start uninstalling a fixed package.
 */
package net.welrora.os;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.competir.welrora.learning.R;

public class UninstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageviewer_main);
        View view = findViewById(R.id.imageviewer_close_button);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            UninstallActivity.this.myFancyMethod(v);
            }
        });
    }
    public void myFancyMethod(View v) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
        // Uri.fromParts builds a package: scheme URI, which is the form ACTION_UNINSTALL_PACKAGE
        // reads. The package name is a fixed string, so the request targets that package whichever
        // app runs this code.
        intent.setData(Uri.fromParts("package", "com.competir.welrora.learning", null));
        startActivity(intent);
    }
}
