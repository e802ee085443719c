/*
 * Acts as the app's main screen and as the target of share intents. A share of one or more files
 * becomes a list of paths that startGraphActivity checks and hands to GraphSendActivity before
 * this activity finishes. A normal launch instead builds four action-bar tabs backed by a
 * ViewPager, starts or binds the ServListening service and listens for FILEPROGRESS broadcasts
 * that feed the status fragment. Static fields hold the service instance and the latest settings
 * and status fragments, so menu actions, the receiver and layout click handlers can reach them.
 * The binding and the receiver are dropped in onStop and restored in onRestart.
 */
package it.solravel.apploadfree;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ManageActivity extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * Supplies the four tab pages; its count and titles also drive the loop in onCreate that
     * creates the tabs.
     */
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    /**
     * Last whole percentage pushed to the status fragment by mMessageReceiver; an update is
     * forwarded only when the new percentage differs from it.
     */
    public long oldperc;
    /**
     * Byte length of each entry of arrFiles, in the same order, filled by startGraphActivity and
     * sent as EXTRA_MESSAGE3.
     */
    private long arrLunFiles[];
    /**
     * True from onServiceConnected until an unbind; stopService relies on it to decide whether
     * mService can be called.
     */
    private boolean boundOk=false;
    // set when bindService is called, so onStop unbinds even before the connection arrives
    private boolean bindRichiesto=false;
    public static final boolean TESTMD5=false;
    /**
     * Paths resolved from shared URIs; arrDir gets one empty entry per path, so both lists keep
     * the same length when sent as extras.
     */
    private ArrayList<String> arrFiles=new ArrayList<String>();
    private ArrayList<String> arrDir=new ArrayList<String>();
    /**
     * Keys of the extras put on the intent for GraphSendActivity: paths, checksum strings, lengths
     * and directories.
     */
    public static final  String EXTRA_MESSAGE = "it.solravel.appload.MESSAGE";
    public static final  String EXTRA_MESSAGE2 = "it.solravel.appload.MESSAGE2";
    public static final  String EXTRA_MESSAGE3 = "it.solravel.appload.MESSAGE3";
    public static final  String EXTRA_MESSAGE4 = "it.solravel.appload.MESSAGEDIR";
    /**
     * One entry per file, each set to an empty string by startGraphActivity.
     */
    private String arrMD5[];
    private MenuItem buttonDel,buttonSave;
    /**
     * Preference key of the launch counter kept by showWhatsNew.
     */
    public static final String NOMELICENZA ="contatoreWhatsNew";
    public static final String NOMEULTINTERSTITIALAD ="ULTinterstitialAd";
    /**
     * Display rotation at creation; onDestroy compares it with the current rotation to tell a
     * rotation from a real close.
     */
    private int originalOrient;

    /**
     * Point to the most recent fragments attached to this activity, built by
     * AppSectionsPagerAdapter.getItem or restored after a rotation; null until then.
     */
    private static OperFragment operFragment;
    private static SettingsFragment settingsFragment;


    private AdView adView;
    private ActionBar actionBar;
    private AdRequest adRequest;

    /**
     * Filled by onServiceConnected from the binder; being static, it is shared by every instance
     * of this activity in the process.
     */
    public static ServListening mService=null;

    ViewPager mViewPager;

    /**
     * finish runs whether or not the checks in startGraphActivity let GraphSendActivity start, so
     * a share launch always ends this activity.
     */
    private void startGraphActivityAndExit(){
        startGraphActivity();
        finish();
    }

    /**
     * Accepts one or two files only; for example, three shared files give the too-many-files toast
     * and nothing is sent. Lengths come from File.length, which is 0 for a missing file.
     */
    private void startGraphActivity(){
        if (arrFiles.size()==0){
            Toast.makeText(this, R.string.nothingToSend,Toast.LENGTH_LONG).show();
        } else if (arrFiles.size()>2){
            Toast.makeText(this, R.string.toomuchfiles,Toast.LENGTH_LONG).show();
        } else {
            this.arrMD5 = new String[arrFiles.size()];
            this.arrLunFiles = new long[arrFiles.size()];


            for (int kkk = 0; kkk < arrFiles.size(); kkk++) {
                this.arrMD5[kkk] = "";
                File file = new File(arrFiles.get(kkk));
                this.arrLunFiles[kkk] = file.length();
                // A single file over 10600000 bytes aborts the whole send: with lengths 3000000
                // and 12000000, the second shows the toast and returns before the intent is built.
                if (arrLunFiles[kkk] > 10600000) {
                    Toast.makeText(this, R.string.toobigfiles, Toast.LENGTH_LONG).show();
                    return;
                }

            }


            Intent intentout = new Intent(this, GraphSendActivity.class);
            // toArray(new String[0]) yields a String[], so the extra is stored as a string array
            // rather than a list.
            intentout.putExtra(EXTRA_MESSAGE, arrFiles.toArray(new String[0]));
            intentout.putExtra(EXTRA_MESSAGE2, this.arrMD5);
            intentout.putExtra(EXTRA_MESSAGE3, this.arrLunFiles);
            intentout.putExtra(EXTRA_MESSAGE4, arrDir.toArray(new String[0]));

            startActivity(intentout);

        }
    }

    /**
     * Branches on the intent action: ACTION_SEND and ACTION_SEND_MULTIPLE only resolve paths and
     * hand over to GraphSendActivity, without building the UI, registering the receiver or binding
     * the service; any other action builds the tabbed screen.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {
            Signature[] sigs = getPackageManager().getPackageInfo(
                    this.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            byte chk[];
            for (Signature sig : sigs) {
                Log.d("PIPPO", Integer.toString(sig.toChars().length));
                chk = sig.toByteArray();
                for (int i=0; i < chk.length;++i){
                    Log.d("PIPPO", Byte.toString(chk[i]));
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        EulaClass eula = new EulaClass(this);
        boolean eulaAttivo = eula.show(this.getString(R.string.eula4free));


        // Get intent and action
        Intent intent = getIntent();
        Bundle in = intent.getExtras();
        Uri uri;
        String action = intent.getAction();

        /* get orientation */
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        originalOrient= display.getRotation();
        if (Funzioni.DEBUGGING) {
            System.out.println("CREATE" + originalOrient);
        }



        if (Intent.ACTION_SEND.equals(action)) {

            /* avviato avendo fatto share single file */
            if (in.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    uri = in.getParcelable(Intent.EXTRA_STREAM);
                    // uriToPath gives an empty string when the URI cannot become a path. That
                    // case, like any exception, finishes the activity, and
                    // startGraphActivityAndExit still runs; with no paths it only shows the
                    // nothing-to-send toast.
                    if (Funzioni.uriToPath(uri, this).equals("")) {
                        Toast.makeText(this, R.string.illegalContent, Toast.LENGTH_LONG).show();
                        this.finish();
                    } else {
                        this.arrFiles.add(Funzioni.uriToPath(uri, this));
                        this.arrDir.add("");
                    }
                }catch (Exception e) {
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    this.finish();
                }
                startGraphActivityAndExit();

            } else if (in.containsKey(Intent.EXTRA_TEXT)) {
                // Plain shared text carries no file to send.
                Toast.makeText(this, R.string.illegalContent, Toast.LENGTH_LONG).show();
                this.finish();
            }

        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {

            /* avviato avendo fatto share multiple files */
            if (in.containsKey(Intent.EXTRA_STREAM)) {
                try {
                    if (Funzioni.DEBUGGING) {
                        System.out.println("MultSend");
                    }
                    ArrayList<Uri> multipleUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    String locstr;
                    if (multipleUris != null) {
                        // URIs that cannot be resolved are skipped rather than ending the share.
                        for (int kkk = 0; kkk < multipleUris.size(); kkk++) {
                            locstr = Funzioni.uriToPath(multipleUris.get(kkk), this);
                            if (locstr.equals("")) {
                            } else {
                                this.arrFiles.add(locstr);
                                this.arrDir.add("");
                            }
                        }
                        // Example: three URIs with one unresolvable leave two paths, so the
                        // illegal-content toast is shown and the two remaining files are still
                        // sent.
                        if (arrFiles.isEmpty()) {
                            Toast.makeText(this, R.string.nothingToSend, Toast.LENGTH_LONG).show();
                            this.finish();
                        } else if (arrFiles.size() != multipleUris.size()) {
                            Toast.makeText(this, R.string.illegalContent, Toast.LENGTH_LONG).show();
                        }
                        startGraphActivityAndExit();
                    }
                } catch (Exception e){
                    Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    this.finish();
                }
            }
        } else {

        // Runs on every normal launch, rotations included, so each recreation advances the launch
        // counter.
        showWhatsNew();

        if (Funzioni.DEBUGGING) {
            System.out.println("NOT STOP ");
        }

        /* avviato normalmente */
        setContentView(R.layout.activity_manage);

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

          mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(),getApplicationContext());

        actionBar = getSupportActionBar();
        // Specify that tabs should be displayed in the action bar.
          actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.setDisplayShowTitleEnabled(false);


        // Set up the ViewPager, attaching the adapter and setting up a listener for when the
        // user swipes between sections.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager
                .setAdapter(mAppSectionsPagerAdapter);
        // Keeps the tab bar in step when the user swipes, while onTabSelected does the reverse.
        // Selecting the index that is already current calls onTabReselected instead, so the two
        // listeners do not loop.
        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // When swiping between different app sections, select the corresponding tab.
                        // We can also use ActionBar.Tab#select() to do this if we have a reference to the
                        // Tab.
                        actionBar.setSelectedNavigationItem(position);
                    }
                });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mAppSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by the adapter.
            // Also specify this Activity object, which implements the TabListener interface, as the
            // listener for when this tab is selected.
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mAppSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }


        // Both states are only printed when Funzioni.DEBUGGING is set. getNetworkInfo can return
        // null on a device without Wi-Fi, and the catch turns that into false.
        boolean wifiConnesso = false,btAttivo=false;
        try
        {
            ConnectivityManager ManagerW = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiConnesso = ManagerW.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        } catch (Exception e)
        {
            wifiConnesso = false;
        }

        btAttivo=ClsBT.CHECKON();

        if (Funzioni.DEBUGGING){
            System.out.println("WiFi connected: "+wifiConnesso+"\n"+"Bluetooth connected: "+btAttivo);

        }


        // Progress broadcasts from the transfer side; the receiver is unregistered in onStop and
        // registered again in onRestart, together with the binding.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FILEPROGRESS"));

        // A service that is already running is only bound. Otherwise it is started first, so it
        // keeps running after onStop unbinds. bindRichiesto records whether the bind request was
        // accepted.
        if (isMyServiceRunning()){
            if (Funzioni.DEBUGGING) {
                Toast.makeText(ManageActivity.this, "ESISTE", Toast.LENGTH_LONG).show();
            }
            if (Funzioni.DEBUGGING) {
                System.out.println("esiste");
            }
            Intent intentb = new Intent(ManageActivity.this, ServListening.class);
            bindRichiesto = bindService(intentb, mServiceConn, Context.BIND_AUTO_CREATE);
        }
        else{
            Intent intentb = new Intent(ManageActivity.this, ServListening.class);
            startService(intentb);
            Intent intentc = new Intent(ManageActivity.this, ServListening.class);
            bindRichiesto = bindService(intentc, mServiceConn, Context.BIND_AUTO_CREATE);
        }


        /* eventuale tutorial iniziale solo prima invocazione */
        SharedPreferences settings=this.getSharedPreferences("settings",Context.MODE_PRIVATE);
        // The tutorial opens only on a fresh creation, not after a rotation. It also requires that
        // eula.show returned false and that the tutorial preference is still true, which is its
        // default.
        if (savedInstanceState == null && !eulaAttivo && settings.getBoolean("tutorial",true)) {
            /* tutorial */
            this.initTutorial();
        }

        // Ads need Google Play services. When they are missing or outdated, the library's error
        // dialog is shown with request code 1 and adView stays null, which onPause, onResume and
        // onDestroy check for.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            int res = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (res == ConnectionResult.SUCCESS) {
                adView = (AdView) findViewById(R.id.adView);
                // The emulator and the listed devices receive test ads.
                adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("D276DFC818C65031B4B941FE69FB63D5").addTestDevice("85F0B029B19875E83BB62CD633ACC398")
                       .build();

                    adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.v("ADB", Integer.toString(errorCode));
                        super.onAdFailedToLoad(errorCode);
                    }
                });
            } else {
                GooglePlayServicesUtil.getErrorDialog(res, this, 1).show();
            }
        }
        }

    }

    /**
     * Returns true for each item handled here and passes unknown ids to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ritorno = false;
        Intent intentout;
        switch(item.getItemId()){
            case R.id.action_boh:
                // Deletes the stored history file, then keeps only the first row of the status
                // list: its values are passed back through aggiornaDati after the list is cleared.
                this.deleteFile(OperFragment.FILEHISTORY);
                if(operFragment!=null && !operFragment.lista.isEmpty()) {
                    OperData appo=operFragment.lista.get(0);
                    operFragment.lista.clear();
                    operFragment.aggiornaDati(appo.getId(), appo.getName(), appo.getTotBytes(), appo.getTxBytes());
                }
                ritorno = true;
                break;

            case R.id.action_save:
                this.salva();
                ritorno = true;
                break;

            case R.id.action_close:
                this.finish();
                ritorno = true;
                break;
            case R.id.action_help1:
                intentout = new Intent(this, HelpActivity.class);
                startActivity(intentout);
                ritorno = true;
                break;
            case R.id.action_help1b:
                intentout = new Intent(this, EulaActivity.class);
                startActivity(intentout);
                ritorno = true;
                break;
            case R.id.action_help1c:
                intentout = new Intent(this, WhatsNewActivity.class);
                startActivity(intentout);
                ritorno = true;
                break;
            default:
                ritorno = super.onOptionsItemSelected(item);
                break;
        }

        return ritorno;
    }

    /**
     * Keeps references to the delete and save items so setBottoni can change them when the tab
     * changes. They are null until the menu exists, which is why setBottoni checks them.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        this.getMenuInflater().inflate(R.menu.manage, menu);

        buttonDel = menu.findItem(R.id.action_boh);
        buttonSave = menu.findItem(R.id.action_save);

        return true;
    }


    /**
     * Scans every running service and matches it by the ServListening class name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServListening.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns FILEPROGRESS broadcasts into status updates. The percentage is 100*sent/total: 500 of
     * 2000 bytes gives 25, and a total of 0 leaves it at 0.
     */
    private  BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
    public void onReceive(Context context, Intent intent) {
        long perc,id,lung,byteTx;
        String nome;



        if (intent.getAction().equals("FILEPROGRESS")) {
            id = intent.getLongExtra("FILE_ID", 0);
            nome= intent.getStringExtra("FILE_NOME");
            lung = intent.getLongExtra("FILE_TOTB", 0);
            byteTx= intent.getLongExtra("FILE_TXB", 0);
            intent.getStringExtra("FILE_ESITO");
            perc = lung;
            if (perc>0){
                perc = 100 * byteTx / lung;
            }
            // A 0% report resets oldperc, so a new transfer starts fresh. The 0% update itself is
            // not forwarded, because perc then equals oldperc.
            if (perc==0){
                oldperc=0;
            }
            // Skips repeats, so the list refreshes at most once per percent step; nothing happens
            // while the status fragment does not exist.
            if (perc!=oldperc && operFragment!=null){
                operFragment.aggiornaDati(id, nome, lung,byteTx);
                oldperc=perc;
            }
        }
    }
    };


    /** Called when the activity is about to be hidden */
    @Override
    protected void onStop() {

        /* get orientation */
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orient= display.getRotation();

        if (Funzioni.DEBUGGING) {
            System.out.println("STOP:" +orient);
        }
        // Pairs with the registration in onCreate and onRestart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        if (bindRichiesto){
            this.unbindService(mServiceConn);
            // Clearing both flags makes stopService fall back to stopping by intent while the
            // activity is stopped.
            boundOk=false;
            bindRichiesto=false;
        }
        super.onStop();

    }

    @Override
    protected void onPause() {
        // adView is null when Play services were unavailable.
        if (adView != null) {
            adView.pause();
        }


        /* get orientation */
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int orient= display.getRotation();
        if (Funzioni.DEBUGGING) {
            System.out.println("PAUSE" + orient);
        }


        super.onPause();

    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        Display display;
        SharedPreferences settings;

        /* get orientation */

        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Example: an activity created at rotation 0 and destroyed at rotation 1 keeps the
        // service. One destroyed at rotation 0 stops it only if stayAlive has been set to false,
        // since it defaults to true.
        settings = this.getSharedPreferences("settings",Context.MODE_PRIVATE);


        // the service is stopped only on a real close, not on a rotation
         if (display.getRotation()== originalOrient && !settings.getBoolean("stayAlive",true)){

            if (Funzioni.DEBUGGING) {
                System.out.println("DESTROY AND STOP");
            }

            this.stopService();
        }
        else{
            if (Funzioni.DEBUGGING) {
                System.out.println("DESTROY me");
            }
        }
        super.onDestroy();

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Also runs for fragments that the fragment manager restores after a recreation, where
        // getItem is not called again, so the static references point to the live instances.
        super.onAttachFragment(fragment);
        if (fragment instanceof OperFragment) {
            operFragment = (OperFragment) fragment;
        } else if (fragment instanceof SettingsFragment) {
            settingsFragment = (SettingsFragment) fragment;
        }
    }

    /** Called when the activity is started again after having been stopped */
    @Override
    protected void onRestart() {
        if (Funzioni.DEBUGGING) {
            System.out.println("RESTART");
        }
        // Restores what onStop removed, since onCreate does not run again on this path.
        super.onRestart();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("FILEPROGRESS"));
        bindRichiesto = bindService(new Intent(this, ServListening.class), mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /** Called before the activity becomes fully visible */
    @Override
    protected void onStart() {
        if (Funzioni.DEBUGGING) {
            System.out.println("START");
        }
        super.onStart();
    }

    /** Called after the activity is fully displayed */
    @Override
    protected void onResume() {
        if (Funzioni.DEBUGGING) {
            System.out.println("RESUME");
        }
        super.onResume();

        // Reapplies the menu state for the current tab; -1 means no tab is selected.
        int ind = getSupportActionBar().getSelectedNavigationIndex();
        if (ind>=0){
            this.setBottoni(ind);
        }

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Unlike a plain finish, this stops the service whatever the stayAlive setting is.
     */
    public void stopServiceandExit(){
        this.stopService();
        this.finish();
    }

    /**
     * With a live binding, the instance stops itself and is unbound. Otherwise the service is
     * stopped by intent, which needs no connection.
     */
    private void stopService(){
        if (boundOk) {
            mService.stopSelf();
            this.unbindService(mServiceConn);
            boundOk=false;
            bindRichiesto=false;
        } else {
            stopService(new Intent(this, ServListening.class));
        }
    }



        /**
         * The binder is cast to ServListening.MyBinder to reach the service instance directly.
         */
        private ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder localBinder) {
            if (Funzioni.DEBUGGING) {
                System.out.println("Service: " + className + " connected");
            }
            ServListening.MyBinder mLocalBinder = (ServListening.MyBinder) localBinder;
            mService = mLocalBinder.getServerInstance();
            boundOk = true;
            if (Funzioni.DEBUGGING) {
                System.out.println(mService.count);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            if (Funzioni.DEBUGGING) {
                System.out.println("Service: " + arg0 + " disconnected");
            }
        }
    };

    @Override
public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        if (Funzioni.DEBUGGING) {
            System.out.println("ORA");
        }
        }

    // tab 2 is the status page, tab 3 the send page
private void setBottoni(int position){
    // Position 2 shows delete and hides save. Position 3 keeps save visible but relabels it as
    // send with the upload icon. Positions 0 and 1 show the plain save item.
    if (buttonDel!=null) {
        buttonDel.setVisible(position==2);}
    if (buttonSave!=null) {
            if (position==3 ){
                buttonSave.setIcon(android.R.drawable.ic_menu_upload);
                buttonSave.setTitle(R.string.btnSendAction);
            } else {
                buttonSave.setIcon(R.drawable.save_bar);
                buttonSave.setTitle(R.string.btnSave);
            }
            buttonSave.setVisible(position != 2);}
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
        // Keeps the menu items in step with the newly selected page.
        setBottoni(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

        // Hides the keyboard when leaving a tab. getCurrentFocus may be null, and the resulting
        // exception is swallowed so tab switching continues.
        final InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null)
            return;
        try {
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * instantiateItem returns the fragment the pager already holds for the selected page, creating
     * it only if absent. Classes are compared exactly, so only the NetFragment and
     * SettingsFragment pages save; the other pages do nothing here.
     */
    private void salva () {
        Object frammento = null;
        try {
            frammento = mViewPager.getAdapter().instantiateItem(mViewPager, actionBar.getSelectedNavigationIndex());
        } catch (Exception e){
            Toast.makeText(this,R.string.msgSaveError,Toast.LENGTH_LONG).show();
        }

        if (frammento!=null) {
            if (frammento.getClass() == NetFragment.class) {
                NetFragment appo = (NetFragment) frammento;
                appo.salva();
            } else if (frammento.getClass() == SettingsFragment.class) {
                SharedPreferences pref;
                pref= this.getBaseContext().getSharedPreferences("settings",Context.MODE_PRIVATE);
                SettingsFragment appo = (SettingsFragment) frammento;
                appo.salva(pref);
            }
        }
    }


    /**
     * Four fixed pages, in order: settings, NetFragment, OperFragment and FilemanFragment.
     * getPageTitle follows the same positions.
     */
    public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Application context passed in from onCreate, used only to read tab titles.
         */
        Context locContext;

        public AppSectionsPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            locContext=context;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for a position; any
            // position other than 1, 2 or 3 falls back to settings. The static references are set
            // here for new instances and in onAttachFragment for restored ones.
            Fragment fragment;
            switch (i) {
                case 1:
                    fragment =  new NetFragment();
                    break;
                case 2:
                    operFragment =  new OperFragment();
                    fragment=operFragment;
                    break;
                case 3:
                    fragment =  new  FilemanFragment();
                    break;
                default:
                    settingsFragment =  new SettingsFragment();
                    fragment=settingsFragment;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
         String stringa;
            switch (position) {
                case 1:
                    stringa= locContext.getString(R.string.tab_title_wifi);
                    break;
                case 2:
                    stringa=locContext.getString(R.string.tab_title_status);
                    break;
                case 3:
                    stringa=locContext.getString(R.string.btnSendAction);
                    break;
                default:
                    stringa=locContext.getString(R.string.tab_title_settings);

            }
            return stringa;
        }
    }

    /**
     * Rewrites the settings file in place: up to 2000 bytes are read, Settings parses them with
     * the count actually read, the tutorial flag is set, and the bytes returned by scrivi are
     * written back. A missing file gives a read count of 0; other failures are swallowed.
     */
    public void tutorialSet(boolean valore ){
        Settings settings= new Settings();
        FileInputStream fis = null;
        int maxSizeChunk=2000;
        byte[] data;
        data = new byte[maxSizeChunk];
        int read=0;

        try {
            fis = openFileInput(SettingsFragment.FILESETTINGS);
            try {
                // One read call fills at most the 2000-byte buffer.
                read = fis.read(data);
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            read = 0;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        try {
            settings.leggi(data, read);
            settings.setTutorial(valore);

            SharedPreferences pref= this.getBaseContext().getSharedPreferences("settings",Context.MODE_PRIVATE);
            data=settings.scrivi(pref);

            FileOutputStream fos= null;
            try {
                // MODE_PRIVATE replaces any existing content of the file.
                fos = openFileOutput(SettingsFragment.FILESETTINGS, Context.MODE_PRIVATE);
                fos.write(data);
            } catch (FileNotFoundException e){
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                }
            }
        } catch (Exception e){
        }
    }


    public void tutorialStart() {
        // Passes step 1 to tutorialNext on the settings page, only if that page has been created.
        if (settingsFragment!=null) {
            settingsFragment.tutorialNext(1);
        }

    }



    /**
     * Takes a View so a layout can name it as an onClick handler. It shows a centred custom toast
     * built from toastmio, then stops the service and finishes.
     */
    public void closeAndExit(View v){
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toastmio,
                (ViewGroup) findViewById(R.id.custom_toast_layout_id));


        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();

        this.stopServiceandExit();

    }
    public void restartTutorial(View v){
        // Does nothing if the settings page was never created; otherwise it stores the tutorial
        // flag as true before asking that page to restart.
        if (settingsFragment!=null) {
            this.tutorialSet(true);
            settingsFragment.restartTutorial();
        }

    }

    public void initTutorial(){
        // Places the tutorial dialog near the top-left corner, 100 pixels in from each edge.
        AlertDialog dialogo= Tutorial.initial(this);
        WindowManager.LayoutParams wmlp = dialogo.getWindow ().getAttributes ();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        wmlp.x = 100;   //x position
        wmlp.y = 100;   //y position
        dialogo.show();

    }

    // shows the what's new dialog every tenth start
    private void showWhatsNew(){
        // The counter lives in the default shared preferences and is raised and committed on every
        // call. Values above 10000 wrap to 0: 10001 becomes 0, shows the dialog and stores 1. The
        // first launch, with no stored value, also shows it.
        AlertDialog.Builder builder;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        long conta = pref.getLong(NOMELICENZA, 0);
        if (conta>10000l) {
            conta=0l;
        }
        if (conta%10==0){

            builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_activity_whatsnew);
            builder.setMessage(R.string.whatsnew);

            // The positive button opens the store page given by the market URI; the negative
            // button only closes the dialog.
            builder.setPositiveButton(R.string.btnwhatsnewGoto, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=it.solravel.appload"));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.btnwhatsnewClose, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });

            AlertDialog dialogo = builder.create();
            WindowManager.LayoutParams wmlp = dialogo.getWindow ().getAttributes ();
            wmlp.gravity = Gravity.TOP | Gravity.LEFT;
            wmlp.x = 100;   //x position
            wmlp.y = 100;   //y position
            dialogo.show();
        }
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(NOMELICENZA, conta+1l);
        editor.commit();
    }

}
