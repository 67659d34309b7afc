/*
 * Runs the end-of-game dialog: it animates the background and dialog in, and each button either
 * opens an outside link or returns to the caller. Repeat and stats put "repetir" or "estadis" on
 * the launching intent and return it with RESULT_OK. Close, back and the fallback branch instead
 * play the hide animation, whose end finishes the activity. Optional link rows are added one per
 * layout pass while the content still fits the scroll view; once it overflows, the leftovers are
 * hidden. The "no_botons" extra turns the dialog into an info panel: it shows the version title,
 * hides repeat and stats, and offers privacy.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cat.minkusoft.jocstaulerlib.vista.dialogs.PrivacyDialog;
import cat.minkusoft.parxis.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PartidaAcabadaActivity extends Activity implements Animation.AnimationListener, View.OnClickListener,
                                                                ViewTreeObserver.OnGlobalLayoutListener {

	//--------------------------------------------------------------------
	//Globals
	//--------------------------------------------------------------------

	private Animation showAnimation, hideAnimation, tipAnimation;

	/**
	 * The root layout that plays the show and hide animations; the hide animation ending is what
	 * closes the activity.
	 */
	private RelativeLayout background;

	private LinearLayout dialogLayout, contentLayout;

	private ScrollView scrollView;

	private Button marketButton, facebookButton, webButton, forumButton, getLinkButton, repeatButton, statsButton;

	private ViewGroup privacyLayout;

	private Button privacyButton;
	/** Determine which of the optional views (if any) should be visible
	 *  when there isn't enough space on the dialog. */
	private List<View> optionViews;

	/**
	 * Set from the "no_botons" extra. In this mode every optional row is placed in list order and
	 * none is hidden for lack of space.
	 */
	private boolean noButtons = false;
	/**
	 * The optional row placed most recently; the next one is anchored below it, and it is the row
	 * hidden when it makes the content overflow.
	 */
	private View lastView = null;

	//--------------------------------------------------------------------
	//Methods
	//--------------------------------------------------------------------

	private void startHideAnimation() {
		background.startAnimation(hideAnimation);
	}

	/** Builds the dialog title from the app name and its version. */
	protected String getVersionTitle() {
		// When the package info lookup fails, the title is only the app name and the error is
		// logged.
		String lic = GameApplication.getInstance().getAppName();
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			lic = lic+ " " + versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getLogger(PartidaAcabadaActivity.class.getName()).log(Level.SEVERE, null, e);
		}
		return lic;
	}

	//--------------------------------------------------------------------
	//Overrides
	//--------------------------------------------------------------------

	@Override
	public void onBackPressed() {
		startHideAnimation();
	} 

	@Override
	public void onClick(View view) {
		try {
		// Views are matched by identity against the stored buttons; any other clicked view, such
		// as the close button, plays the hide animation.
		if(view==marketButton)
		{
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + GameApplication.getInstance().getPackageName())));
		}
		else if(view==facebookButton)
		{
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplestudio")));
		}
		else if(view==webButton)
		{
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://www.studio.example/")));
		}
		else if(view==forumButton)
		{
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://forum.example/")));
		}
		else if(view==getLinkButton)
		{
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://translate.example/collaboration/project/PROJECT_ID")));
		}
		else if(view==repeatButton)
		{
			Intent data = getIntent();
			// Reuses the launching intent as the result, so the caller gets back its own extras
			// plus the flag.
			data.putExtra("repetir", true);
			setResult(RESULT_OK, data);
			finish();
		}
		else if(view==statsButton)
		{
			Intent data = getIntent();
			data.putExtra("estadis", true);
			setResult(RESULT_OK, data);
			finish();
		}
		else if(view==privacyButton)
		{
			PrivacyDialog.show(this);
		}
		else { startHideAnimation(); }
		} catch (ActivityNotFoundException e) {
			// Reached when no installed app can handle a link intent; the dialog stays open.
			Toast.makeText(this, "There's no app to open this link", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);

		setContentView(R.layout.partida_acabada_layout);

		//Carrego les animacions

		tipAnimation = AnimationUtils.loadAnimation(this, R.anim.apareixer_tip);
		showAnimation = AnimationUtils.loadAnimation(this, R.anim.apareixer);
		hideAnimation = AnimationUtils.loadAnimation(this, R.anim.desapareixer);

		//Poso listener en l'animació que hide per destruir l'activity
		tipAnimation.setAnimationListener(this);
		hideAnimation.setAnimationListener(this);

		//Agafo referencies als layout de totes dos animacions
		background = (RelativeLayout) this.findViewById(R.id.layout_background);
		dialogLayout = (LinearLayout) this.findViewById(R.id.layout_dialeg);
		contentLayout = (LinearLayout) this.findViewById(R.id.layout_contingut);
		scrollView = (ScrollView) findViewById(R.id.layout_scroll);
		//Inicio amb la animació del background
		background.startAnimation(showAnimation);
		// The tip animation also reports to this listener, but onAnimationEnd only finishes the
		// activity for the hide animation.
		dialogLayout.startAnimation(tipAnimation);

		((Button)this.findViewById(R.id.btTancarPartidaAcabada)).setOnClickListener(this);
		marketButton = ((Button)this.findViewById(R.id.btMarket));
		marketButton.setOnClickListener(this);
		facebookButton = ((Button)this.findViewById(R.id.btFacebook));
		facebookButton.setOnClickListener(this);
		webButton = ((Button)this.findViewById(R.id.btWeb));
		webButton.setOnClickListener(this);
		forumButton = ((Button)this.findViewById(R.id.btForum));
		forumButton.setOnClickListener(this);
		getLinkButton = ((Button)this.findViewById(R.id.btGetL));
		getLinkButton.setOnClickListener(this);
		repeatButton = ((Button)this.findViewById(R.id.btRepetir));
		repeatButton.setOnClickListener(this);
		statsButton = ((Button)this.findViewById(R.id.btStatis));
		statsButton.setOnClickListener(this);

		
		privacyLayout = ((ViewGroup) this.findViewById(R.id.layPrivacy));
		privacyButton = ((Button)this.findViewById(R.id.btPrivacy));
		privacyButton.setOnClickListener(this);

		// Each layout pass of the content calls onGlobalLayout, which adds one optional row; that
		// change causes the next pass, until the list is empty or the content overflows.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		optionViews = new ArrayList<>();

		View marketLayout = findViewById(R.id.layMarket);
		// The market row is optional only when the app shows ads, the dialog is in normal mode,
		// and "ha_guanyat" is true; otherwise it is removed from the layout.
		if(!GameApplication.getInstance().showsAds()) {
			marketLayout.setVisibility(View.GONE);
		} else if(getIntent().getBooleanExtra("no_botons", false) || !getIntent().getBooleanExtra("ha_guanyat", false)) {
			marketLayout.setVisibility(View.GONE);
		} else {
			optionViews.add(marketLayout);
		}

		optionViews.add(findViewById(R.id.layWeb));
		optionViews.add(findViewById(R.id.layFacebook));
		optionViews.add(findViewById(R.id.layForum));
		optionViews.add(findViewById(R.id.layGetL));

		if(getIntent().getBooleanExtra("no_botons", false)) {
			((TextView)findViewById(R.id.final_dialog_title)).setText(getVersionTitle());
			repeatButton.setVisibility(View.GONE);
			statsButton.setVisibility(View.GONE);
			noButtons = true;
			optionViews.add(privacyLayout);
		} else {
			privacyLayout.setVisibility(View.GONE);
			if(!getIntent().getBooleanExtra("showRepetir", true)) {
				repeatButton.setVisibility(View.GONE);
			}
			// Full screen is applied only in normal mode, and only when the "op_full_screen"
			// preference is on.
			if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("op_full_screen", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);   
			}		   
		}

	}	

	@Override
	public void onGlobalLayout() {
		Random random = new Random();
		int contentHeight = contentLayout.getHeight();
		// The usable inner height of the scroll view, with its vertical padding taken off.
		int scrollHeight = scrollView.getHeight() + 1 - scrollView.getPaddingBottom() - scrollView.getPaddingTop();

		// The next row is taken in list order in no-buttons mode and at random otherwise. It goes
		// at the top, or below lastView, and leaves the list so each row is placed at most once.
		// For example, with an inner height of 400 and content of 380, one random row is added. If
		// the next pass measures 460, that row and all remaining rows are hidden.
		if((noButtons || contentHeight <= scrollHeight) && !optionViews.isEmpty()) {
			View nextView = optionViews.get(noButtons ? 0 : random.nextInt(optionViews.size()));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextView.getLayoutParams();
			if (lastView == null) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				layoutParams.addRule(RelativeLayout.BELOW, lastView.getId());
			}
			nextView.setLayoutParams(layoutParams);
			optionViews.remove(nextView);
			lastView = nextView;
		} else {
			if (!(noButtons)) {
				if (lastView != null && contentHeight > scrollHeight) {
					lastView.setVisibility(View.GONE);
				}
				for (View view : optionViews) {
					view.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(animation.equals(hideAnimation)){
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}
