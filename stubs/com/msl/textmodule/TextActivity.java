package com.msl.textmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brilerix.glitter.light.effect.R;

/**
 * Replaces the text module's TextActivity (com.msl.textmodule): the text editor that the editor
 * starts for a text sticker. It shows the extras' "text" for editing; done hands all the extras
 * back with the edited text, while back, or done with no text, returns nothing.
 */
public class TextActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText editText = (EditText) findViewById(R.id.edit_text);
        editText.setText(getIntent().getStringExtra("text"));
        findViewById(R.id.btn_text_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                if (text.trim().length() > 0) {
                    Intent data = new Intent().putExtras(getIntent());
                    data.putExtra("text", text);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }
}
