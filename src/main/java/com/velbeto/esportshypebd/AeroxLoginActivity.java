/*
 * Presents a login form and sends the credentials to a server, along with a messaging token and
 * the device ID, using an endpoint built from a stored base URL. The Login click fills a map,
 * hands it to RequestNetwork and shows a blocking progress dialog. The shared response listener
 * then either saves login state to preference files and opens the home screen, or schedules an
 * error dialog through a Timer. initializeLogic starts the token fetch without waiting for it, so
 * a very early tap can send an empty token. Pressing back closes the whole task.
 */
package com.velbeto.esportshypebd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AeroxLoginActivity extends AppCompatActivity {
	
	/**
	 * One timer thread serves both error paths. It is cancelled in onDestroy, and any later
	 * schedule call on it would throw IllegalStateException.
	 */
	private Timer _timer = new Timer();
	private String Allow = "";
	/**
	 * Holds the request body. It is rebuilt on every valid tap and cleared once the request has
	 * started.
	 */
	private HashMap<String, Object> Map = new HashMap<>();
	private String DeviceId = "";
	/**
	 * Stays empty until _FcmDeviceID gets a successful result, and stays empty if that fetch
	 * fails.
	 */
	private String FcmId = "";
	private double letterSpacing = 0;
	/**
	 * A single reused intent; setClass retargets it before each startActivity.
	 */
	private Intent Screen = new Intent();
	
	private ScrollView vscroll6;
	private LinearLayout linear46;
	private LinearLayout linear47;
	private LinearLayout linear49;
	private LinearLayout linear48;
	private TextView textview26;
	private TextView textview27;
	private ImageView logo;
	private TextView textview28;
	private LinearLayout linear50;
	private TextView textview29;
	private LinearLayout linear51;
	private LinearLayout linear52;
	private Button Login;
	private View view56;
	private LinearLayout linear54;
	private ImageView imageview11;
	private EditText Username;
	private ImageView imageview12;
	private EditText Password;
	private ImageView show_password;
	private CheckBox remember;
	private View view53;
	private TextView Forget;
	private TextView textview30;
	private TextView Tv4;
	
	private RequestNetwork MySql;
	private SharedPreferences Api;
	private SharedPreferences User;
	private SharedPreferences t;
	/**
	 * Holds the most recently scheduled error task; despite its name it is a TimerTask, not a
	 * Timer.
	 */
	private TimerTask Timer;
	private ProgressDialog prog;
	private OnCompleteListener Fcm_onCompleteListener;
	/**
	 * Assigned later in initialize than the Login listener, which works because the click reads
	 * this field only when it fires.
	 */
	private RequestNetwork.RequestListener _MySql_request_listener;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.aerox_login);
		// Views and listeners must be bound before initializeLogic runs, because initializeLogic
		// uses vscroll6.
		initialize(_savedInstanceState);
		FirebaseApp.initializeApp(this);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		vscroll6 = (ScrollView) findViewById(R.id.vscroll6);
		linear46 = (LinearLayout) findViewById(R.id.linear46);
		linear47 = (LinearLayout) findViewById(R.id.linear47);
		linear49 = (LinearLayout) findViewById(R.id.linear49);
		linear48 = (LinearLayout) findViewById(R.id.linear48);
		textview26 = (TextView) findViewById(R.id.textview26);
		textview27 = (TextView) findViewById(R.id.textview27);
		logo = (ImageView) findViewById(R.id.logo);
		textview28 = (TextView) findViewById(R.id.textview28);
		linear50 = (LinearLayout) findViewById(R.id.linear50);
		textview29 = (TextView) findViewById(R.id.textview29);
		linear51 = (LinearLayout) findViewById(R.id.linear51);
		linear52 = (LinearLayout) findViewById(R.id.linear52);
		Login = (Button) findViewById(R.id.Login);
		view56 = findViewById(R.id.view56);
		linear54 = (LinearLayout) findViewById(R.id.linear54);
		imageview11 = (ImageView) findViewById(R.id.imageview11);
		Username = (EditText) findViewById(R.id.Username);
		imageview12 = (ImageView) findViewById(R.id.imageview12);
		Password = (EditText) findViewById(R.id.Password);
		show_password = (ImageView) findViewById(R.id.show_password);
		remember = (CheckBox) findViewById(R.id.remember);
		view53 = findViewById(R.id.view53);
		Forget = (TextView) findViewById(R.id.Forget);
		textview30 = (TextView) findViewById(R.id.textview30);
		Tv4 = (TextView) findViewById(R.id.Tv4);
		MySql = new RequestNetwork(this);
		Api = getSharedPreferences("Api", Activity.MODE_PRIVATE);
		User = getSharedPreferences("User", Activity.MODE_PRIVATE);
		t = getSharedPreferences("t", Activity.MODE_PRIVATE);
		
		Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// The fields are not trimmed, so input made only of spaces counts as filled.
				if (!Username.getText().toString().isEmpty() && !Password.getText().toString().isEmpty()) {
					// While a VPN is active, nothing is sent; this activity and those below it in
					// the task are finished instead.
					if (VpnDetection.IsVpnConnected(getApplicationContext())) {
						finishAffinity();
					}
					else {
						Map = new HashMap<>();
						// The user_check value is an 8-byte string built at runtime: each byte is
						// the low 8 bits of a shifted int constant, decoded with the platform
						// default charset.
						Map.put("user_check", (new Object() {int t; public String toString() { byte[] buf = new byte[8]; t=19728015; buf[0]=(byte) (t>>>10); t=1738345647; buf[1]=(byte) (t>>>5); t=1105556150; buf[2]=(byte) (t>>>8); t=1496022130; buf[3]=(byte) (t>>>11); t=-520425079; buf[4]=(byte) (t>>>9); t=-1787587730; buf[5]=(byte) (t>>>4); t=-744582244; buf[6]=(byte) (t>>>20); t=-1526761292; buf[7]=(byte) (t>>>8); return new String(buf);} }.toString()));
						// The email is the typed username with the suffix appended, including its
						// leading space. The success handler stores the same concatenation, so
						// both places must change together.
						Map.put("email", Username.getText().toString().concat(" @gmail.com"));
						Map.put("password", Password.getText().toString());
						Map.put("fcm_key", FcmId);
						Map.put("device_id", DeviceId);
						MySql.setParams(Map, 0);
						// The URL is the "Api" preference, falling back to R.string.Api, followed
						// by a 10-byte path built the same way as user_check.
						MySql.startRequestNetwork("POST", Api.getString("Api", getString(R.string.Api)).concat((new Object() {int Ds; public String toString() { byte[] buf = new byte[10]; Ds=1731467208; buf[0]=(byte) (Ds>>>20); Ds=1416229142; buf[1]=(byte) (Ds>>>16); Ds=-320598153; buf[2]=(byte) (Ds>>>21); Ds=-1939163313; buf[3]=(byte) (Ds>>>7); Ds=1762869313; buf[4]=(byte) (Ds>>>24); Ds=-6841463; buf[5]=(byte) (Ds>>>6); Ds=1683298132; buf[6]=(byte) (Ds>>>7); Ds=-1751861194; buf[7]=(byte) (Ds>>>7); Ds=430135331; buf[8]=(byte) (Ds>>>18); Ds=1486061733; buf[9]=(byte) (Ds>>>11); return new String(buf);} }.toString())), "", _MySql_request_listener);
						_Loading(true, "Sign In...");
						// The next tap allocates a fresh map anyway, so clearing here only drops
						// the entries already handed to setParams.
						Map.clear();
					}
				}
				else {
					SketchwareUtil.showMessage(getApplicationContext(), "Please Fill All The Details");
				}
			}
		});
		
		Forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), AeroxForgetActivity.class);
				startActivity(Screen);
			}
		});
		
		Tv4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				Screen.setClass(getApplicationContext(), AeroxRegisterActivity.class);
				startActivity(Screen);
			}
		});
		
		_MySql_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// Only the exact body "Login Success" counts as success; any other text, including
				// the same words with extra whitespace, shows the failure dialog.
				if (_response.equals("Login Success")) {
					// commit writes synchronously, so every preference below is saved before the
					// home screen starts.
					User.edit().putString("Logged", "True").commit();
					Api.edit().putString("Email", Username.getText().toString().concat(" @gmail.com")).commit();
					// With remember unchecked, a password saved by an earlier login is removed
					// rather than kept.
					if (remember.isChecked()) {
						Api.edit().putString("Password", Password.getText().toString()).commit();
					}
					else {
						Api.edit().remove("Password").commit();
					}
					User.edit().putString("FcmId", FcmId).commit();
					t.edit().putString("T", "home").commit();
					t.edit().putString("FF", "YES").commit();
					SketchwareUtil.showMessage(getApplicationContext(), "Login Successful");
					_Loading(false, "Sign In...");
					Screen.setClass(getApplicationContext(), AeroxHomeActivity.class);
					startActivity(Screen);
					// Finishing here keeps back navigation from the home screen from returning to
					// the login form.
					finish();
				}
				else {
					// The task runs on the timer thread, so it posts all dialog work back to the
					// UI thread with runOnUiThread.
					Timer = new TimerTask() {
						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									_Loading(false, "Sign In...");
									AlertDialog Dialog = new AlertDialog.Builder(AeroxLoginActivity.this).create();
									View inflate = getLayoutInflater().inflate(R.layout.error_dialog, null);
									// A transparent window background lets the inflated layout's
									// own shapes show without the default dialog frame.
									Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
									Dialog.setView(inflate);
									
									LinearLayout smsBG = (LinearLayout) inflate.findViewById(R.id.smsBG);
									LinearLayout info = (LinearLayout) inflate.findViewById(R.id.info);
									// An anonymous GradientDrawable subclass sets radius and
									// colour in one expression. A 360 px radius is larger than
									// half of most views, so the corners render fully rounded.
									info.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(360, 0xffef5350));
									MaterialButton Refresh = (MaterialButton) inflate.findViewById(R.id.Refresh);
									MaterialButton Close = (MaterialButton) inflate.findViewById(R.id.Close);
									// INVISIBLE hides the button but keeps its space, so the
									// dialog layout does not shift.
									Refresh.setVisibility(View.INVISIBLE);
									TextView title = (TextView) inflate.findViewById(R.id.title);
									TextView Tv11 = (TextView) inflate.findViewById(R.id.Tv11);
									Tv11.setText("Login Failed");
									TextView sms = (TextView) inflate.findViewById(R.id.sms);
									sms.setText("Invalid credentials");
									// Set custom font for Tv11
									Tv11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aerox.ttf"), Typeface.NORMAL);
									
									// Set custom font for title variable
									title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
									
									sms.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
									
									ImageView icon = (ImageView) inflate.findViewById(R.id.icon);
									_colorTransform(icon, "#F44336" );
									Close.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Dialog.dismiss();
										}
									});
									Dialog.setCancelable(true);
									Dialog.show();
									
								}
							});
						}
					};
					
					// Fixed 100 ms delay before the failure dialog appears.
					_timer.schedule(Timer, 100);
				}
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				// Same dialog structure as the failure path, with network-error text.
				Timer = new TimerTask() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_Loading(false, "Sign In...");
								AlertDialog Dialog2 = new AlertDialog.Builder(AeroxLoginActivity.this).create();
								View inflate = getLayoutInflater().inflate(R.layout.error_dialog, null);
								Dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
								Dialog2.setView(inflate);
								
								LinearLayout smsBG = (LinearLayout) inflate.findViewById(R.id.smsBG);
								LinearLayout info = (LinearLayout) inflate.findViewById(R.id.info);
								info.setBackground(new GradientDrawable() { public GradientDrawable getIns(int a, int b) { setCornerRadius(a); setColor(b); return this; } }.getIns(360, 0xffef5350));
								TextView Tv11 = (TextView) inflate.findViewById(R.id.Tv11);
								Tv11.setText("Network Error");
								TextView sms = (TextView) inflate.findViewById(R.id.sms);
								TextView title = (TextView) inflate.findViewById(R.id.title);
								MaterialButton Refresh = (MaterialButton) inflate.findViewById(R.id.Refresh);
								MaterialButton Close = (MaterialButton) inflate.findViewById(R.id.Close);
								Refresh.setVisibility(View.INVISIBLE);
								sms.setText("Please check your network or try again.");
								
								// Set custom font for title variable
								title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
								
								// Set custom font for Tv11
								Tv11.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/aerox.ttf"), Typeface.NORMAL);
								
								sms.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/appname.ttf"), Typeface.NORMAL);
								
								ImageView icon = (ImageView) inflate.findViewById(R.id.icon);
								_colorTransform(icon, "#F44336" );
								Close.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view2) {
										Dialog2.dismiss();
									}
								});
								Dialog2.setCancelable(true);
								Dialog2.show();
								
							}
						});
					}
				};
				
				// The delay comes from SketchwareUtil.getRandom with the bounds 100 and 200 ms.
				_timer.schedule(Timer, SketchwareUtil.getRandom(100, 200));
			}
		};
		
		Fcm_onCompleteListener = new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> _task) {
				final boolean _success = _task.isSuccessful();
				final String _token= _task.getResult().getToken();
				final String _errorMessage = _task.getException() != null ? _task.getException().getMessage(): "";
				
			}
		};
	}
	
	private void initializeLogic() {
		Window window = AeroxLoginActivity.this.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		// The content is laid out under the transparent status bar, and the light-status-bar flag
		// makes the status icons dark.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		final EditText password = findViewById(R.id.Password);
		final ImageView ic = findViewById(R.id.show_password);
		ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check compares the full combined input type. Any other type falls to the
				// else branch and becomes a hidden password.
				if(password.getInputType()==(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)){
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ic.setImageResource(R.drawable.ic_eye_off);
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ic.setImageResource(R.drawable.ic_eye);
				}
				// Changing the input type resets the cursor, so it is moved back to the end of the
				// text.
				password.setSelection(password.getText().length());
			}
		});
		
		remember = findViewById(R.id.remember);
		// Remember starts checked every time this screen is created, whatever the last choice was.
		remember.setChecked(true);
		vscroll6.setVerticalScrollBarEnabled(false);
		vscroll6.setOverScrollMode(View.OVER_SCROLL_NEVER);
		_FcmDeviceID();
		// ANDROID_ID is read synchronously, so unlike FcmId it is set before the user can tap
		// Login.
		DeviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling also discards any error dialog task still waiting to run after the activity
		// is gone.
		_timer.cancel();
	}
	
	@Override
	public void onBackPressed() {
		// Back closes this activity together with all those beneath it in the task, not just this
		// screen.
		finishAffinity();
	}
	
	public void _FcmDeviceID() {
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(@NonNull Task<InstanceIdResult> task) {
				if (task.isSuccessful()) {
					// On failure FcmId keeps its previous value, which is empty at startup.
					FcmId = task.getResult().getToken();
				}
			}
		});
	}
	
	
	/**
	 * Clears any earlier filter, then tints the image. parseColor throws IllegalArgumentException
	 * on a malformed code such as "F44336" without '#'.
	 */
	public void _ImageColor(final ImageView _image, final String _colorCode) {
		_image.clearColorFilter();
		_image.setColorFilter(Color.parseColor(_colorCode.toString()));
	}
	
	
	/**
	 * Builds a rounded rectangle fill with a stroke and wraps it in a ripple. The stroke colour is
	 * accepted with or without a leading '#'. The single empty state set makes the pressed colour
	 * apply in every state. The mask is null, so the ripple is clipped to the content drawable.
	 */
	public void _RippleRound(final View _view, final String _focus, final String _pressed, final double _round, final double _stroke, final String _strokeColor) {
		android.graphics.drawable.GradientDrawable GG = new android.graphics.drawable.GradientDrawable();
		GG.setColor(Color.parseColor(_focus));
		         GG.setCornerRadius((float)_round);
		         GG.setStroke((int) 
		        _stroke, Color.parseColor("#" + _strokeColor.replace("#", "")));int[][] states = new int[][] {
		        	
		        	new int[] {}
		        	
		        };
		        int[] colors = new int[] {
		        	
		        	Color.parseColor(_pressed)
		        	
		        	
		        };
		        android.content.res.ColorStateList colorList = new android.content.res.ColorStateList(states, colors);
		RippleDrawable rd = new RippleDrawable(colorList, GG, null);
		_view.setBackground(rd);
	}
	
	
	/**
	 * One dialog is created on first show and reused; later shows only update the message. The
	 * spinner is found by the framework id "progress" and tinted, and any failure there is
	 * ignored. Hiding does nothing if no dialog was ever created.
	 */
	public void _Loading(final boolean _status, final String _title) {
		if (_status) {
			if (prog == null){prog = new ProgressDialog(this); prog.setMax(100); prog.setIndeterminate(true);
				prog.setCancelable(false);            prog.setCanceledOnTouchOutside(false); }				prog.setMessage(_title);
			prog.show(); try { int resourceId = getResources().getIdentifier("progress", "id", "android"); ProgressBar progressBar = (ProgressBar) prog.findViewById(resourceId); if (progressBar != null) { progressBar.getIndeterminateDrawable().setColorFilter(android.graphics.Color.parseColor("#147368"), PorterDuff.Mode.SRC_IN); } } catch (Exception e) { }		}
		else {
			if (prog != null) prog.dismiss();		}
	}
	
	/**
	 * The filter rejects a whole inserted chunk if it contains any whitespace. For example,
	 * pasting "ab c" inserts nothing, while returning null accepts the text unchanged. setFilters
	 * replaces any filters already set on the view.
	 */
	public void _Remove(final TextView _text) {
		_text.setFilters(new InputFilter[] {new InputFilter() {
				        @Override
				        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
				            for (int i = start; i < end; i++) {
				                if (Character.isWhitespace(src.charAt(i))) {
				                    return "";
				                }
				            }
				            return null;
				        }	
				    }	
				    }
		);
	}
	
	
	public void _colorTransform(final ImageView _image, final String _colorCode) {
		_image.clearColorFilter();
		_image.setColorFilter(Color.parseColor(_colorCode.toString()));
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// The range includes both ends: with 100 and 200, nextInt(101) + 100 gives 100 to 200. max
		// less than min makes nextInt throw.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels; for example, 16 dp at density 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
}
