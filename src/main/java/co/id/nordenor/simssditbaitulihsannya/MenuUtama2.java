/*
 * Empty activity Akun starts when logged in without "GPS" mode.
 */
package co.id.nordenor.simssditbaitulihsannya;

import androidx.appcompat.app.AppCompatActivity;

public class MenuUtama2 extends AppCompatActivity {
}
