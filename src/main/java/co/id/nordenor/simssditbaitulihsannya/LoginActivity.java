/*
 * Empty activity; Akun's Siswa card opens it.
 */
package co.id.nordenor.simssditbaitulihsannya;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
