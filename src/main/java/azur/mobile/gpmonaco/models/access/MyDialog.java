/*
 * Builds a title-less dialog from the dialog layout and fills its three text views with the
 * strings passed to the constructor; nothing else is shown or handled here.
 */
package azur.mobile.gpmonaco.models.access;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import azur.mobile.gpmonaco.R;

public class MyDialog extends Dialog implements android.view.View.OnClickListener{
 
	private TextView title;
	private TextView subtitle;
	private TextView content;
	
	public MyDialog(Context context, String titre, String soustitre, String contenu) {
		super(context);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);
		title = (TextView) findViewById(R.id.dialog_title);
		title.setText(titre);
		subtitle = (TextView) findViewById(R.id.dialog_subtitle);
		subtitle.setText(soustitre);
		content = (TextView) findViewById(R.id.dialog_content);
		content.setText(contenu);
	}
 
          
    @Override
    public void onClick(View v) {
    
    }
}
