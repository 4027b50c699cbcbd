/*
 * Shows a message box and mails its text to the developer. onCreate binds the views and starts an
 * Info lookup whose callback stores the result in mInform, and a later Send click reads the
 * developer address from that result.
 */
package template.software.metilar.twotemp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class WriteUsActivity extends AppCompatActivity {

    @BindView(R.id.editMessage)
    EditText editMessage;
    private Info.Inform mInform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_us);
        ButterKnife.bind(this);
        new Info(this).getInfo(new Info.Callback() {

            @Override
            public void onComplete(Info.Inform inform, Context context) {
                mInform = inform;
            }
        });
    }

    @OnClick({R.id.buttonSend, R.id.buttonPrev})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonSend:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + Uri.encode(mInform.getDeveloper().getEmail())
                        + "?subject=" + Uri.encode("Suggestions for improvement")
                        + "&body=" + Uri.encode(editMessage.getText().toString())));
                startActivity(Intent.createChooser(intent, "Send Email"));
                break;
            case R.id.buttonPrev:
                // Prev leaves through the normal back handling, which finishes this screen.
                onBackPressed();
                break;
        }
    }
}
