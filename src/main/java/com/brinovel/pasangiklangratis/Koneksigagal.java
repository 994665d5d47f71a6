/*
 * Shows a connection-failure screen, which Logingoogle opens with FLAG_ACTIVITY_CLEAR_TOP when
 * saving the session throws. The close button and the back key only finish this screen. The other
 * button opens Menuutama and then finishes, so this screen is not left behind it.
 */
package com.brinovel.pasangiklangratis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Koneksigagal extends Activity {
    Button ttutup,tulang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koneksigagal);

        ttutup = (Button)findViewById(R.id.btutup);
        tulang = (Button)findViewById(R.id.bulang);

        ttutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tulang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Koneksigagal.this,Menuutama.class);
                startActivity(intent);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
    }
}
