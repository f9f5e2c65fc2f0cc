/*
 * Screen where the user picks how to sign in, with three cards opening MainActivity, OrtuActivity
 * or LoginActivity. onCreate runs a clone check and an emulator check; either can show a
 * non-cancelable dialog whose "Ya" button ends the process. If a login is already stored, it opens
 * one of two menu activities and finishes, and then shows the privacy-policy dialog, where
 * cancelling finishes this activity. onStart asks for five runtime permissions unless all are
 * already granted.
 */
package co.id.nordenor.simssditbaitulihsannya;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import co.id.nordenor.simssditbaitulihsannya.util.SharedPrefManager;

import net.khirr.android.privacypolicy.PrivacyPolicyDialog;

public class Akun extends AppCompatActivity {
    /**
     * A files-directory path that contains this substring anywhere is treated as a cloned install.
     */
    private static final String DUAL_APP_ID_999 = "999";
    private static final char DOT = '.';
    /**
     * Paths with more than this many dots are flagged. The package id in BuildConfig has exactly
     * three dots.
     */
    private static final int APP_PACKAGE_DOT_COUNT = 3;
    Context mContext;
    /**
     * Request code passed to requestPermissions in onStart.
     */
    private static final int PERMISSION_CODE = 1001;
    CardView btn_guru,btn_ortu, btn_siswa;
    SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_akun);
        mContext = this;
        sharedPrefManager = new SharedPrefManager(this);

        btn_guru = findViewById(R.id.btn_guru);
        btn_ortu = findViewById(R.id.btn_ortu);
        btn_siswa = findViewById(R.id.btn_siswa);

        btn_guru.setOnClickListener(v->{
            startActivity(new Intent(this, MainActivity.class));
        });

        btn_ortu.setOnClickListener(v->{
            startActivity(new Intent(this, OrtuActivity.class));
        });

        btn_siswa.setOnClickListener(v->{
            startActivity(new Intent(this, LoginActivity.class));
        });

        checkAppCloning();
        if(checkEmulator()){
            buildDialog(Akun.this, "Terindikasi anda menggunakan emulator !").show();
        }

        if(sharedPrefManager.getSPSudahLogin()){
            // A stored value of exactly "GPS" routes to MenuUtama, and any other value routes to
            // MenuUtama2. Both routes add NEW_TASK and CLEAR_TOP and then finish this screen.
            if (sharedPrefManager.getSpMac().equals("GPS")){
                startActivity(new Intent(mContext, MenuUtama.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }else{
                startActivity(new Intent(mContext, MenuUtama2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        }

        privacyPolicy();
    }


    public void privacyPolicy(){
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(
                this,
                "",
                "https://app.example/kebijakan/"
        );
        dialog.addPoliceLine("Aplikasi ini menggunakan pengenal pengguna unik untuk dibagikan dengan perusahaan pihak ketiga.");
        dialog.addPoliceLine("Aplikasi ini mengirimkan laporan kesalahan, instalasi dan mengirimkannya ke server perusahaan untuk dianalisis dan diproses.");
        dialog.addPoliceLine("Aplikasi ini memerlukan akses internet dan harus mengumpulkan informasi berikut: id instalasi unik, token untuk mengirim notifikasi, versi aplikasi, zona waktu dan informasi tentang bahasa perangkat.");
        dialog.addPoliceLine("Semua detail tentang penggunaan data tersedia di tautan Kebijakan Privasi kami di bawah.");
        // Accepting leaves the user on this screen, while cancelling closes it.
        dialog.setOnClickListener(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onAccept(boolean isFirstTime) {
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Joins seven Build fields with no separator, lowercases the result and looks for any listed
     * substring, so a match can span two fields. For example, a fingerprint starting "generic/"
     * returns true. Any Throwable is printed and the method returns false.
     */
    boolean checkEmulator() {
        try {
            StringBuilder sb = new StringBuilder();

            sb.append(Build.FINGERPRINT);
            sb.append(Build.DEVICE);
            sb.append(Build.MODEL);
            sb.append(Build.BRAND);
            sb.append(Build.PRODUCT);
            sb.append(Build.MANUFACTURER);
            sb.append(Build.HARDWARE);

            String info = sb.toString().toLowerCase();

            return  info.contains("generic") ||
                    info.contains("unknown") ||
                    info.contains("emulator") ||
                    info.contains("genymotion") ||
                    info.contains("goldfish")||
                    info.contains("sm-g977n")||
                    info.contains("sm-g988n");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the builder unshown, so callers must call show(). The dialog is non-cancelable, so
     * "Ya" is the only way out, and it ends the whole process with status 1.
     */
    public AlertDialog.Builder buildDialog(Context c, String isi) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("PERINGATAN !");
        builder.setMessage(isi);
        builder.setCancelable(false);

        builder.setPositiveButton("Ya", (dialog, which) -> {
            System.exit(1);
        });

        return builder;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only when all five permissions are granted does it skip the request, and then it just
        // logs an empty message. Otherwise it requests all five again, including any that were
        // already granted.
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("masuk","");
        }else{
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, PERMISSION_CODE);
        }
    }

    // Cloned or dual-app installs show up as extra path segments in the files directory
    private void checkAppCloning() {
        // For a path such as /data/user/0/co.id.nordenor.simssditbaitulihsannya/files there are
        // three dots, which passes the check. A fourth dot anywhere in the path shows the dialog.
        String path = getFilesDir().getPath();
        if (path.contains(DUAL_APP_ID_999)) {
            buildDialog(this).show();
        } else if (getDotCount(path) > APP_PACKAGE_DOT_COUNT) {
            buildDialog(this).show();
        }
    }

    /**
     * Counts '.' characters but stops scanning once the count passes APP_PACKAGE_DOT_COUNT. The
     * result is therefore at most 4, which is enough for the greater-than test in checkAppCloning.
     */
    private int getDotCount(String text) {
        int dotCount = 0;
        for (int i = 0; i < text.length(); i++) {
            if (dotCount > APP_PACKAGE_DOT_COUNT) {
                break;
            }
            if (text.charAt(i) == DOT) {
                dotCount++;
            }
        }
        return dotCount;
    }

    /**
     * One-argument overload with a fixed virtual-space message. It exits on "Ya" just like the
     * two-argument version.
     */
    public AlertDialog.Builder buildDialog(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c);
        builder.setTitle("Tidak Boleh dijalankan diruang Virtual !!!");
        builder.setMessage("Tekan Ya untuk keluar");
        builder.setCancelable(false);

        builder.setPositiveButton("Ya", (dialog, which) -> {
            System.exit(1);
        });

        return builder;
    }
}
