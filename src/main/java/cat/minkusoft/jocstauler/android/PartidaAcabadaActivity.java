/*
 * Shows a dialog with repeat, stats, privacy and external-link options. onCreate inflates the
 * layout, starts the enter and tip animations, and makes the activity the click listener of every
 * button and the global-layout listener of the content. It also queues the optional link rows that
 * the intent extras and BaseApp flags allow. onGlobalLayout then places the queued rows one per
 * layout pass, each below the previous one, and hides whatever is left once the content outgrows
 * the scroll area. Back and the accept button play the exit animation, whose end finishes the
 * activity, while repeat and stats return RESULT_OK with a flag added to the launching intent.
 */
package cat.minkusoft.jocstauler.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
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

import cat.minkusoft.parxis.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PartidaAcabadaActivity extends Activity implements Animation.AnimationListener, android.view.View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	private Button marketButton;
	private Button facebookButton;
	private Button webButton;
	private Button forumButton;
	private Button getLinkButton;
	private Button repeatButton;
	private Button statsButton;
	private Button privacyButton;
	private RelativeLayout backgroundLayout;
	private LinearLayout dialogLayout;
	private LinearLayout contentLayout;
	private ScrollView scrollView;
	private Animation tipAnimation;
	private Animation enterAnimation;
	private Animation exitAnimation;
	private List optionLayouts;
	private ViewGroup privacyLayout;
	private boolean noButtons = false;
	private View anchorView = null;

	private void startExitAnimation() {
		backgroundLayout.startAnimation(exitAnimation);
	}

	/**
	 * Appends the installed version name to the app name from BaseApp; if the package lookup
	 * fails, the error is logged and the bare app name is returned.
	 */
	protected String buildTitle() {
		String title = BaseApp.getApp().getAppName();
		try {
			title = title + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.getLogger(PartidaAcabadaActivity.class.getName()).log(Level.SEVERE, null, e);
		}
		return title;
	}

	/**
	 * Only the exit animation ends the activity; the tip animation also reports here but is
	 * ignored, so finish waits until the exit animation completes.
	 */
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(exitAnimation)) {
			finish();
		}
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onBackPressed() {
		// Back does not finish at once; it plays the exit animation, and onAnimationEnd then
		// finishes the activity.
		startExitAnimation();
	}

	public void onClick(View v) {
		// The link buttons call startActivity, and if no app can handle a link the toast below is
		// shown instead; the accept button and any other view fall through to the exit animation.
		try {
			if (v == marketButton) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + BaseApp.getApp().getPackageName()));
				startActivity(intent);
			} else if (v == facebookButton) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://www.facebook.com/examplestudio"));
				startActivity(intent);
			} else if (v == webButton) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://www.examplestudio.example/"));
				startActivity(intent);
			} else if (v == forumButton) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("http://examplegames.idea.informer.com/"));
				startActivity(intent);
			} else if (v == getLinkButton) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://examplestudio.oneskyapp.com/collaboration/project/PROJECT_ID"));
				startActivity(intent);
			} else if (v == repeatButton) {
				// Reuses the launching intent as the result, adding repetir so the caller can tell
				// a repeat request from the stats request below, which adds estadis.
				Intent resultado = getIntent();
				resultado.putExtra("repetir", true);
				setResult(RESULT_OK, resultado);
				finish();
			} else if (v == statsButton) {
				Intent resultado = getIntent();
				resultado.putExtra("estadis", true);
				setResult(RESULT_OK, resultado);
				finish();
			} else if (v == privacyButton) {
				BaseApp.getApp().showPrivacyOptions(this);
			} else {
				startExitAnimation();
			}
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "There's no app to open this link", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.partida_acabada_layout);

		tipAnimation = AnimationUtils.loadAnimation(this, R.anim.apareixer_tip);
		enterAnimation = AnimationUtils.loadAnimation(this, R.anim.apareixer);
		exitAnimation = AnimationUtils.loadAnimation(this, R.anim.desapareixer);
		// Only the tip and exit animations get the listener; the enter animation reports to no
		// one.
		tipAnimation.setAnimationListener(this);
		exitAnimation.setAnimationListener(this);

		backgroundLayout = findViewById(R.id.layout_background);
		dialogLayout = findViewById(R.id.layout_dialeg);
		contentLayout = findViewById(R.id.layout_contingut);
		scrollView = findViewById(R.id.layout_scroll);

		backgroundLayout.startAnimation(enterAnimation);
		dialogLayout.startAnimation(tipAnimation);

		Button acceptButton = findViewById(R.id.btTancarPartidaAcabada);
		acceptButton.setOnClickListener(this);

		marketButton = findViewById(R.id.btMarket);
		marketButton.setOnClickListener(this);

		facebookButton = findViewById(R.id.btFacebook);
		facebookButton.setOnClickListener(this);

		webButton = findViewById(R.id.btWeb);
		webButton.setOnClickListener(this);

		forumButton = findViewById(R.id.btForum);
		forumButton.setOnClickListener(this);

		getLinkButton = findViewById(R.id.btGetL);
		getLinkButton.setOnClickListener(this);

		repeatButton = findViewById(R.id.btRepetir);
		repeatButton.setOnClickListener(this);

		statsButton = findViewById(R.id.btStatis);
		statsButton.setOnClickListener(this);

		privacyLayout = findViewById(R.id.layPrivacy);
		privacyButton = findViewById(R.id.btPrivacy);
		privacyButton.setOnClickListener(this);

		// The listener is registered before the option list is filled, but the list is complete by
		// the end of onCreate, before any layout pass can call onGlobalLayout.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		optionLayouts = new ArrayList<View>();
		View marketLayButton = findViewById(R.id.layMarket);
		// The market row is queued only when the market is enabled, the no_botons extra is absent
		// or false, and ha_guanyat is true; otherwise it is hidden.
		if (!BaseApp.getApp().isMarketEnabled()) {
			marketLayButton.setVisibility(View.GONE);
		} else {
			if (getIntent().getBooleanExtra("no_botons", false)
					|| !getIntent().getBooleanExtra("ha_guanyat",
							false)) {
				marketLayButton.setVisibility(View.GONE);
			} else {
				optionLayouts.add(marketLayButton);
			}
		}

		optionLayouts.add(findViewById(R.id.layWeb));
		optionLayouts.add(findViewById(R.id.layFacebook));
		optionLayouts.add(findViewById(R.id.layForum));
		optionLayouts.add(findViewById(R.id.layGetL));

		// With no_botons, the title shows name and version, repeat and stats are hidden, and the
		// privacy row is queued last, so onGlobalLayout stacks every queued row in list order
		// regardless of height.
		if (getIntent().getBooleanExtra("no_botons", false)) {
			((TextView) findViewById(R.id.final_dialog_title)).setText(buildTitle());
			repeatButton.setVisibility(View.GONE);
			statsButton.setVisibility(View.GONE);
			noButtons = true;
			optionLayouts.add(privacyLayout);
		} else {
			// Without no_botons, the privacy row is hidden, repeat stays unless showRepetir is
			// false, and full screen follows the op_full_screen preference, which defaults to off.
			privacyLayout.setVisibility(View.GONE);
			if (!getIntent().getBooleanExtra("showRepetir", true)) {
				repeatButton.setVisibility(View.GONE);
			}
			SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			if (preferencias.getBoolean("op_full_screen", false)) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}

	public void onGlobalLayout() {
		// Each layout pass stacks one more option below the previous one while the content still fits
		Random rand = new Random();
		int altura = contentLayout.getHeight();
		// Takes the scroll view height minus its paddings, plus 1. An 800 px scroll view with 10
		// px padding at top and bottom gives 781, so content of 781 px still counts as fitting.
		int alturaVisible = scrollView.getHeight() + 1 - scrollView.getPaddingBottom() - scrollView.getPaddingTop();
		if ((noButtons || altura <= alturaVisible) && !optionLayouts.isEmpty()) {
			// In no_botons mode index 0 is taken, which keeps list order; otherwise a random
			// remaining row is picked.
			View opcio = (View)optionLayouts.get(noButtons ? 0 : rand.nextInt(optionLayouts.size()));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)opcio.getLayoutParams();
			if (anchorView == null) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else {
				layoutParams.addRule(RelativeLayout.BELOW, anchorView.getId());
			}
			// Setting new params requests another layout, which calls this method again and so
			// places the next row.
			opcio.setLayoutParams(layoutParams);
			optionLayouts.remove(opcio);
			anchorView = opcio;
		} else {
			if (!noButtons) {
				// Once the content overflows, the row placed last is hidden and every row still
				// queued is hidden too. Because the list is not emptied and the listener stays
				// registered, this branch runs again on later passes.
				if (anchorView != null && altura > alturaVisible) {
					anchorView.setVisibility(View.GONE);
				}
				for (Iterator iterator = optionLayouts.iterator(); iterator.hasNext();) {
					View opcio = (View)iterator.next();
					opcio.setVisibility(View.GONE);
				}
			}
		}
	}
}
