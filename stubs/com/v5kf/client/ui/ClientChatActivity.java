// Stand-in for V5KF's chat screen (SDK not served; customer service needs V5KF's servers): shows the visitor
// that V5ClientConfig was given and lists what the user sends. No agent is reached, so nothing answers.
package com.v5kf.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.v5kf.client.lib.V5ClientConfig;

public class ClientChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        V5ClientConfig config = V5ClientConfig.getInstance(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView visitor = new TextView(this);
        visitor.setPadding(24, 24, 24, 24);
        // A nickname or id that was never set shows as "null" here.
        visitor.setText(config.getNickname() + "（ID " + config.getUid() + "）");
        root.addView(visitor);

        final ArrayAdapter<String> sent = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(sent);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    sent.add(text);
                    input.setText("");
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
    }
}
