package com.brarenix.simpledice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.brarenix.simpledice.adapter.ImageAdapter;
import com.brarenix.simpledice.dialog.DialogInfoResult;
import com.brarenix.simpledice.model.dice.D12;
import com.brarenix.simpledice.model.dice.D24;
import com.brarenix.simpledice.model.dice.D6;
import com.brarenix.simpledice.model.dice.Dice;
import com.brarenix.simpledice.services.saveHistoryService.DicesThrow;
import com.brarenix.simpledice.services.saveHistoryService.SaveThrowService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Main Activity
 */
public class MainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    /**
     * Argument of Wear API for receive error message
     */
    private static final String ARG_ERROR = "paramError";
    /**
     * Argument of Wear API for throw the dice
     */
    private static final String ARG_THROW_DICE_ACTION = "argThrowDiceAction";
    /**
     * Argument of screen orientation management
     */
    private static final String ARG_BEFORE_PUB = "argBeforePub";
    /**
     * Argument of screen orientation management
     */
    private static final String ARG_DICES_LIST = "argDiceslist";
    /**
     * Argument of screen orientation management
     */
    private static final String ARG_SAVE_SERVICE = "argSaveService";
    /**
     * Argument to indicate if the activity is launch by wear api service
     */
    private static final String ARG_FROM_WEAR_SERVICE = "argFromWearService";
    /**
     * Argument of Wear API Path for send information about nb die and theirs values
     */
    private static final String ARG_DICE_NUMBER_VALUE = "paramDiceNbValue";
    /**
     * Preference name
     */
    private static final String PREF_CLOSE_DIALOG = "closeDialogWhenStart";
    /*
     * Duration of the toast message about case to case dice swith
     */
    private static final int CONST_TOAST_CAHNGE_DICE_DURATION = 200;

    /*
     * Label if the tables belong to left
     */
    private static final int CONST_DEG_LEFT = 90;

    /*
     * Label if the tables belong to right
     */
    private static final int CONST_DEG_RIGHT = -90;

    /*
     * Label if the tables belong to top
     */
    private static final int CONST_DEG_TOP = 180;

    /*
     * Label if the tables belong to bottom
     */
    private static final int CONST_DEG_BOTTOM = 0;

    /**
     * Constant for init the number of dices
     */
    private static final int CONST_NB_DICES_INIT = 2;

    /* Minimum value of the dice */
    private static final int min = 1;
    /* Maximum value of the dice */
    private static final int max = 6;

    /**
     * Sound pool for play dice roll
     */
    private SoundPool dicePool;

    /**
     * Root relative layout of the activity
     */
    private RelativeLayout rlRoot;
    /**
     * Relative layout of the center table holding the dice grid
     */
    private RelativeLayout rlCenterTable;

    /**
     * To display the dices on the centre of the screen
     */
    private GridView grid;

    /**
     * The button dices of the player number one
     */
    private ImageButton ibDice1;

    /**
     * The button dices of the player number two
     */
    private ImageButton ibDice2;
    /**
     * The button dices of the player number three
     */
    private ImageButton ibDice3;

    /**
     * The button dices of the player number four
     */
    private ImageButton ibDice4;

    /**
     * List of the current dice
     */
    private List<Dice> listDices = new ArrayList<Dice>();

    /**
     * The button for add dices of the player number one
     */
    private Button btAddDices1;
    /**
     * The button for add dices of the player number two
     */
    private Button btAddDices2;
    /**
     * The button for add dices of the player number three
     */
    private Button btAddDices3;
    /**
     * The button for add dices of the player number four
     */
    private Button btAddDices4;

    /**
     * The button for remove die of the player number one
     */
    private Button btRemoveDices1;
    /**
     * The button for remove die of the player number two
     */
    private Button btRemoveDices2;
    /**
     * The button for remove die of the player number three
     */
    private Button btRemoveDices3;
    /**
     * The button for remove die of the player number four
     */
    private Button btRemoveDices4;

    /**
     * The Text View of the result player number one
     */
    private TextView tvResult1;
    /**
     * The Text View of the result player number two
     */
    private TextView tvResult2;
    /**
     * The Text View of the result player number three
     */
    private TextView tvResult3;
    /**
     * The Text View of the result player number four
     */
    private TextView tvResult4;

    /**
     * The Text View of the number of dices player number one
     */
    private TextView tvNbDice1;
    /**
     * The Text View of the number of dices player number two
     */
    private TextView tvNbDice2;
    /**
     * The Text View of the number of dices player number three
     */
    private TextView tvNbDice3;
    /**
     * The Text View of the number of dices player number four
     */
    private TextView tvNbDice4;

    /**
     * The add for inter add
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Lock for manage the concurrent access
     */
    private Lock lock = new ReentrantLock();

    /**
     * ImageView for display information about the API Wear
     */
    private ImageView ivInfoWear;

    /**
     * API to pilo the Wear Watch
     */
    protected GoogleApiClient mApiClient;

    /**
     * Counter of throws left before showing an interstitial ad
     */
    private int beforePub = 15;

    /**
     * Hour and minute formatter
     */
    SimpleDateFormat formater = new SimpleDateFormat("HH:mm");

    /**
     * Service for save throw
     */
    private SaveThrowService saveThrowService;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // SoundPool.Builder and AudioAttributes exist only from API 21. Older devices use the
        // constructor with a ring stream. Both allow 32 streams at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dicePool = new SoundPool(32, AudioManager.STREAM_RING, 0);
        } else {
            final AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(
                    AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_GAME).build();
            dicePool = new SoundPool.Builder().setMaxStreams(32).setAudioAttributes(audioAttributes)
                    .build();
        }

        mApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // Connection is asynchronous. The message listener is only registered in onConnected.
        mApiClient.connect();

        // Init view of the activity
        rlCenterTable = findViewById(R.id.rlTableCenter);
        rlRoot = findViewById(R.id.rlRoot);
        ibDice1 = findViewById(R.id.ibDice1);
        ibDice2 = findViewById(R.id.ibDice2);
        ibDice3 = findViewById(R.id.ibDice3);
        ibDice4 = findViewById(R.id.ibDice4);
        btAddDices1 = findViewById(R.id.btAddDices1);
        btAddDices2 = findViewById(R.id.btAddDices2);
        btAddDices3 = findViewById(R.id.btAddDices3);
        btAddDices4 = findViewById(R.id.btAddDices4);
        btRemoveDices1 = findViewById(R.id.btRemoveDices1);
        btRemoveDices2 = findViewById(R.id.btRemoveDices2);
        btRemoveDices3 = findViewById(R.id.btRemoveDices3);
        btRemoveDices4 = findViewById(R.id.btRemoveDices4);
        tvResult1 = findViewById(R.id.tvResult1);
        tvResult2 = findViewById(R.id.tvResult2);
        tvResult3 = findViewById(R.id.tvResult3);
        tvResult4 = findViewById(R.id.tvResult4);
        tvNbDice1 = findViewById(R.id.tvNbDice1);
        tvNbDice2 = findViewById(R.id.tvNbDice2);
        tvNbDice3 = findViewById(R.id.tvNbDice3);
        tvNbDice4 = findViewById(R.id.tvNbDice4);
        ivInfoWear = findViewById(R.id.ivInfoWear);

        // When the activity is recreated, the counter, the dice and the history come from the
        // Bundle. The info dialog is only offered on a fresh start.
        if (savedInstanceState != null) {
            beforePub = savedInstanceState.getInt(ARG_BEFORE_PUB, 15);
            listDices = (ArrayList<Dice>) savedInstanceState.getSerializable(ARG_DICES_LIST);
            saveThrowService = (SaveThrowService) savedInstanceState.getSerializable(ARG_SAVE_SERVICE);
        } else {
            initDices();
            if(beforePub == 15 && !getPreference(PREF_CLOSE_DIALOG)) {
                showInfoDialog();
            }
            saveThrowService = new SaveThrowService();
        }

        // The grid must exist before the throw and change listeners are attached, so the grid is
        // built first.
        ListAdapter adapter = new ImageAdapter(MainActivity.this, listDices);

        initDicesGrid(adapter);
        initAddDicesButton();
        initRemoveDicesButton();

        initThrowDiceListener();
        updateTvView();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial));
        // The first interstitial is loaded at start so it can be ready after the first 15 throws.
        requestNewInterstitial();

        setIvInfoWear(ivInfoWear);

        // This must follow initDicesGrid, which creates the grid.
        initChangeDiceListener(grid);

        initInfoResultDialog();


        loadBanner();
    }

    private void loadBanner() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        mAdView.loadAd(adRequest);
    }

    /**
     * Init dialog info for response enter
     */
    private void initInfoResultDialog() {
        // Players 1 and 4 sit on the far side, so their dialog is turned 180 degrees. Players 2
        // and 3 read it upright.
        setShowLastThrowListerner(tvResult1, CONST_DEG_TOP);
        setShowLastThrowListerner(tvResult2, CONST_DEG_BOTTOM);
        setShowLastThrowListerner(tvResult3, CONST_DEG_BOTTOM);
        setShowLastThrowListerner(tvResult4, CONST_DEG_TOP);

        setShowLastThrowListerner(tvNbDice1, CONST_DEG_TOP);
        setShowLastThrowListerner(tvNbDice2, CONST_DEG_BOTTOM);
        setShowLastThrowListerner(tvNbDice3, CONST_DEG_BOTTOM);
        setShowLastThrowListerner(tvNbDice4, CONST_DEG_TOP);
    }

    /**
     * Display the dice of a throw taken from the history
     *
     * @param dicesThrow
     *            The throw to display
     */
    public void showHistoryThrow(DicesThrow dicesThrow) {
        final Animation animDices = AnimationUtils
                .loadAnimation(MainActivity.this, R.anim.anim_dice);

        grid.startAnimation(animDices);

        // Each die is cloned so that later throws, which change the dice in place, do not alter
        // the dice held by the history entry. A die that cannot be cloned is skipped, so the list
        // can come out shorter.
        listDices = new ArrayList<Dice>();

        for (Dice dice : dicesThrow.getListDice()) {
            try {
                listDices.add((Dice) dice.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }

        ListAdapter adapter = new ImageAdapter(MainActivity.this, listDices);
        initDicesGrid(adapter);
        updateTvView();
    }

    /**
     * Open the last throws dialog when the view is clicked
     *
     * @param view
     * @param rotValue
     */
    private void setShowLastThrowListerner(View view, final int rotValue) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogInfoResult(MainActivity.this, rotValue, saveThrowService).show();
            }
        });
    }

    /**
     * Switch the clicked dice to the next type (D6, D12, D24)
     *
     * @param grid
     */
    private void initChangeDiceListener(final GridView grid) {
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener reads the field at click time, so it always works on the current
                // list. The adapter must wrap this same list for the refresh to show the change.
                final Dice selectdice = listDices.get(position);
                // A tapped die cycles D6, D12, D24 and back to D6. Any other type becomes a D6,
                // and the new die shows its maximum face.
                if(selectdice instanceof D6){
                    Dice newDice = new D12();
                    newDice.setValue(newDice.getMax());
                    listDices.set(position, newDice);
                }
                else if(selectdice instanceof D12){
                    Dice newDice = new D24();
                    newDice.setValue(newDice.getMax());
                    listDices.set(position, newDice);
                } else {
                    Dice newDice = new D6();
                    newDice.setValue(newDice.getMax());
                    listDices.set(position, newDice);
                }
                ((ImageAdapter)grid.getAdapter()).notifyDataSetChanged();
                updateTvView();
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        if (intent != null) {
            final boolean fromWearService = intent.getBooleanExtra(ARG_FROM_WEAR_SERVICE, false);
            if (fromWearService) {
                Toast.makeText(MainActivity.this, "Watch connected", Toast.LENGTH_SHORT).show();
                // Reply format is "sum/count". For example, two dice showing 3 and 4 are sent as
                // "7/2".
                sendMessage(ARG_DICE_NUMBER_VALUE, getSumDice() + "/" + listDices.size());
            }
        }

        super.onNewIntent(intent);
    }

    /**
     * init a new interstitial if it is loaded
     */
    private void requestNewInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Update value of the player dice view with rotation
     */
    private void updateTvView() {
        // All four players see the same dice count and sum.
        tvNbDice1.setText("" + listDices.size());
        tvNbDice2.setText("" + listDices.size());
        tvNbDice3.setText("" + listDices.size());
        tvNbDice4.setText("" + listDices.size());
        int result = 0;
        for (Dice dice : listDices) {
            result += dice.getValue();
        }
        tvResult1.setText("" + result);
        tvResult2.setText("" + result);
        tvResult3.setText("" + result);
        tvResult4.setText("" + result);

        // The layout is requested again because the text widths change with the number of digits.
        tvNbDice1.requestLayout();
        tvNbDice2.requestLayout();
        tvNbDice3.requestLayout();
        tvNbDice4.requestLayout();
    }

    /**
     * Initialize the values of dices
     */
    private void initDices() {
        final Random rand = new Random();
        listDices = new ArrayList<Dice>();
        for (int i = 0; i < CONST_NB_DICES_INIT; i++) {
            addDice(i, rand);
        }
    }

    private void addDice(int i, final Random rand) {
        Dice dice = new D6();
        // The roll is uniform over the die's range. For min 1 and max 6, nextInt(6) + 1 gives 1 to
        // 6.
        dice.setValue(rand.nextInt(dice.getMax() - dice.getMin() + 1) + dice.getMin());
        listDices.add(i, dice);
    }

    /**
     * remove dice
     */
    private void removeDice() {
        if (listDices.size() > 1) {
            listDices.remove(listDices.size() - 1);
        }
    }

    /**
     * Attach the add dice listeners
     */
    private void initAddDicesButton() {
        // Each player's add button turns the dice toward that player: players 1 and 4 sit at the
        // top, players 2 and 3 at the bottom.
        setAddDices(btAddDices1, CONST_DEG_TOP);
        setAddDices(btAddDices2, CONST_DEG_BOTTOM);
        setAddDices(btAddDices3, CONST_DEG_BOTTOM);
        setAddDices(btAddDices4, CONST_DEG_TOP);
    }

    /**
     * Attach the remove dice listeners
     */
    private void initRemoveDicesButton() {
        // Each player's remove button turns the dice toward that player.
        setRemoveDices(btRemoveDices1, CONST_DEG_TOP);
        setRemoveDices(btRemoveDices2, CONST_DEG_BOTTOM);
        setRemoveDices(btRemoveDices3, CONST_DEG_BOTTOM);
        setRemoveDices(btRemoveDices4, CONST_DEG_TOP);
    }

    /**
     * Init the grid for display dice
     *
     */
    private void initDicesGrid(ListAdapter adapter) {
        // Up to 3 dice use one column; beyond that the column count is the smallest c of at least
        // 2 where the count fits in (c + 1) * c. So 4 to 6 dice give 2 columns, 7 to 12 give 3, 13
        // to 20 give 4 and 21 to 30 give 5.
        int colCount = 1;
        if (adapter.getCount() > 3) {
            // init a col
            colCount++;
            while (adapter.getCount() > (colCount + 1) * colCount) {
                ++colCount;
            }
        }

        updateGridCol(colCount, adapter);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed only if the connection succeeded. The client is disconnected in
        // any case, so a pending or failed connection does not keep holding the activity.
        if ((mApiClient != null) && mApiClient.isConnected()) {
            Wearable.MessageApi.removeListener(mApiClient, this);
            mApiClient.disconnect();
        } else if (mApiClient != null) {
            mApiClient.disconnect();
        }
        dicePool.release();
        super.onDestroy();
    }

    /**
     * Set listerner for showing the wear info dialog
     *
     * @param view
     *            the image view
     */
    private void setIvInfoWear(final View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                showInfoDialog();
            }

        });
    }

    /**
     * Show the wear info dialog with its "hide at start" preference
     */
    private void showInfoDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_wear);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(MainActivity.this, R.color.trans)));

        CheckBox checkBox = dialog.findViewById(R.id.cbPrefHideDialog);
        checkBox.setChecked(getPreference(PREF_CLOSE_DIALOG));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                savePrefererence(PREF_CLOSE_DIALOG, isChecked);

            }
        });

        dialog.show();
    }

    /**
     * add the listerner for the add dice gui element
     *
     * @param view
     *            The rc view
     * @param rotValue
     *            The rotation necessary
     */
    private void setAddDices(final View view, final int rotValue) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                try {
                    // A click that cannot take the lock within 100 ms is dropped without feedback.
                    // The same lock guards the rolls in updateDicesValue.
                    if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                        try {
                            // The size is checked before adding, so one click can take the list to
                            // 1001 dice. A long click adds 10, reaching up to 1010.
                            if (listDices.size() <= 1000) {
                                final Random rand = new Random();
                                addDice(listDices.size(), rand);

                                ImageAdapter adapter = new ImageAdapter(MainActivity.this,
                                        listDices);
                                // Each change builds a new adapter with this rotation, so the dice
                                // face the player who pressed the button.
                                adapter.setRotation(rotValue);

                                initDicesGrid(adapter);
                                updateTvView();
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View arg0) {
                try {
                    if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                        try {
                            if (listDices.size() <= 1000) {
                                final Random rand = new Random();
                                for (int i = 0; i < 10; i++) {
                                    addDice(listDices.size(), rand);
                                }

                                ImageAdapter adapter = new ImageAdapter(MainActivity.this,
                                        listDices);
                                adapter.setRotation(rotValue);

                                initDicesGrid(adapter);
                                updateTvView();
                            }
                        } finally {
                            lock.unlock();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * add the listerner for the remove button gui element
     *
     * @param view
     *            The gui element
     * @param rotValue
     *            The value necessary for rotate the dice
     */
    private void setRemoveDices(final View view, final int rotValue) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                try {
                    if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                        try {
                            // At least one die always stays on the table.
                            if (listDices.size() > 1) {
                                removeDice();
                                ImageAdapter adapter = new ImageAdapter(MainActivity.this,
                                        listDices);
                                adapter.setRotation(rotValue);

                                initDicesGrid(adapter);
                                updateTvView();
                            }

                        } finally {
                            lock.unlock();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View arg0) {
                try {
                    if (lock.tryLock(100, TimeUnit.MILLISECONDS)) {
                        try {
                            // A long click resets to CONST_NB_DICES_INIT fresh D6 dice (2). With
                            // that many dice or fewer it does nothing.
                            if (listDices.size() > CONST_NB_DICES_INIT) {

                                initDices();
                                ImageAdapter adapter = new ImageAdapter(MainActivity.this,
                                        listDices);
                                adapter.setRotation(rotValue);

                                initDicesGrid(adapter);
                                updateTvView();

                            }

                        } finally {
                            lock.unlock();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        outState.putInt(ARG_BEFORE_PUB, beforePub);

        // Copy into a plain ArrayList before saving. adjustNbDice can leave listDices as a subList
        // view, and onCreate casts the restored value back to ArrayList.
        final ArrayList<Dice> copyList = new ArrayList<Dice>(listDices);
        outState.putSerializable(ARG_DICES_LIST, copyList);
        // The service is put in the Bundle as a Serializable, so the throw history survives
        // recreation of the activity.
        outState.putSerializable(ARG_SAVE_SERVICE, saveThrowService);

        super.onSaveInstanceState(outState);
    }

    /**
     * Add the listerner for throw Dice event
     *
     * @param view
     *            The table or the dice button that throws on click
     * @param rotValue
     *            value of the rotate
     */
    private void setThrowDicesListener(final View view, final int rotValue) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                throwDiceAction(null, rotValue);
            }
        });
    }

    /**
     * Make the throw of the dice action
     *
     * @param iPlayAfter interface for excecute actions after douille
     * @param rotValue value related to screen rotation
     */
    private void throwDiceAction(final IPlayAfter iPlayAfter, final int rotValue) {
        // The counter drops at the start of each throw. The interstitial is only considered after
        // the throw animations end, and the counter goes back to 15 there whether or not an ad was
        // ready.
        beforePub--;
        final Animation animDices = AnimationUtils
                .loadAnimation(MainActivity.this, R.anim.anim_dice);

        animDices.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            // Order of a throw: the grid shakes, then it is hidden while the root layout trembles.
            // At the same time the sound plays, new values are rolled and saved, the grid is
            // refreshed and iPlayAfter runs. The totals only appear once the tremble ends.
            @Override
            public void onAnimationEnd(final Animation animation) {
                // Start the layer mouvement
                grid.setVisibility(View.INVISIBLE);
                final LayoutAnimationController layoutAnimationController = AnimationUtils
                        .loadLayoutAnimation(MainActivity.this, R.anim.layout_tremble_anim);
                layoutAnimationController.getAnimation().setAnimationListener(
                        new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(final Animation arg0) {
                            }

                            @Override
                            public void onAnimationRepeat(final Animation arg0) {
                            }

                            @Override
                            public void onAnimationEnd(final Animation arg0) {
                                grid.setVisibility(View.VISIBLE);
                                updateTvView();
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // This is checked 1000 ms after the tremble ends, so
                                                // the ad does not cover the new result straight
                                                // away.
                                                if (beforePub <= 0) {
                                                    beforePub = 15;

                                                    if (mInterstitialAd.isLoaded()) {
                                                        // The listener is set before show so that closing
                                                        // the ad preloads the next one.
                                                        mInterstitialAd
                                                                .setAdListener(new AdListener() {
                                                                    @Override
                                                                    public void onAdClosed() {
                                                                        super.onAdClosed();
                                                                        requestNewInterstitial();
                                                                    }
                                                                });
                                                        mInterstitialAd.show();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }, 1000);
                            }

                        });
                rlRoot.setLayoutAnimation(layoutAnimationController);
                rlRoot.startLayoutAnimation();

                playDices();

                updateDicesValue(true);

                final ImageAdapter adapter = (ImageAdapter) grid.getAdapter();
                adapter.setRotation(rotValue);
                adapter.notifyDataSetChanged();
                // This runs before the tremble ends but after the new values are set, so a reply
                // to the watch carries the new sum.
                if (iPlayAfter != null) {
                    iPlayAfter.execute();
                }
            }

        });
        grid.startAnimation(animDices);
    }

    /**
     * Update the value of dices
     */
    private void updateDicesValue(boolean saveValue) {
        try {
            // If the lock is not obtained within 500 ms, the dice keep their old values and
            // nothing is saved. The animation still runs and the throw still counts toward the ad.
            if (lock.tryLock(500, TimeUnit.MILLISECONDS)) {
                try {
                    final Random rand = new Random();
                    for (int i = 0; i < listDices.size(); i++) {

                        Dice dice = listDices.get(i);

                        int diceValue = rand
                                .nextInt(dice.getMax() - dice.getMin() + 1) + dice.getMin();
                        dice.setValue(diceValue);
                    }

                    if(saveValue) {
                        saveThrowService.saveThrow(listDices);
                    }
                } finally {
                    lock.unlock();
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attribute the listener to the table for throw the dice
     */
    private void initThrowDiceListener() {
        // A tap anywhere on the root layout throws the dice, with the dice shown upright.
        setThrowDicesListener(rlRoot, CONST_DEG_BOTTOM);
        // Each player's dice button throws with the dice turned toward that player.
        setThrowDicesListener(ibDice1, CONST_DEG_TOP);
        setThrowDicesListener(ibDice2, CONST_DEG_BOTTOM);
        setThrowDicesListener(ibDice3, CONST_DEG_BOTTOM);
        setThrowDicesListener(ibDice4, CONST_DEG_TOP);
    }

    /**
     * Disable the throw dice button according to phase of the game
     */
    private void deactiveTrowDiceButton() {

    }

    /**
     * update the col of the dice table
     *
     * @param numCol
     *            the number of col
     */
    private void updateGridCol(final int numCol, final ListAdapter adapter) {
        // The grid is thrown away and rebuilt on every column change. Any listener or animation on
        // the old grid is lost, so callers must reach the grid through the field afterwards.
        rlCenterTable.removeAllViews();
        grid = new GridView(this);
        // View.generateViewId exists only from API 17. Earlier grids keep no id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            grid.setId(View.generateViewId());
        }

        grid.setBackgroundColor(android.graphics.Color.BLACK);
        grid.setNumColumns(numCol);
        grid.setColumnWidth(GridView.AUTO_FIT);
        grid.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.celSpace));
        grid.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.celSpace));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        grid.setLayoutParams(layoutParams);
        grid.setGravity(Gravity.CENTER);

        this.rlCenterTable.addView(grid);
        grid.setAdapter(adapter);

        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // dummy implementation

            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                    final int visibleItemCount, final int totalItemCount) {

                // update if not ealignable on mobil phoen scale
                if (((visibleItemCount > 0) && (totalItemCount > 1)) && (firstVisibleItem == 0)
                        && (numCol < totalItemCount)) {
                    // have the entire in visible item sized
                    if (visibleItemCount < totalItemCount) {
                        // Some items are still off screen, so rebuild with one more column.
                        updateGridCol(numCol + 1, adapter);
                    } else {
                        // Readapt cause by dice vibration on the pad
                        if (totalItemCount == visibleItemCount) {
                            // Every item is reported visible, but the rows can still be taller
                            // than the grid while the dice shake. Compare the real heights and add
                            // a column if they overflow.
                            final int heightGrid = view.getHeight();
                            final int heightChield = grid.getChildAt(0).getHeight();
                            // The row count is the ceiling of items over columns. For example, 7
                            // dice in 3 columns give 7 / 3 = 2, and the fraction 0.33 raises it to
                            // 3 rows.
                            int numRow = totalItemCount / numCol;
                            final float numRowFloat = (float) totalItemCount / numCol;
                            if (numRowFloat - numRow > 0) {
                                numRow++;
                            }
                            if (heightChield * numRow > heightGrid) {
                                updateGridCol(numCol + 1, adapter);
                            }
                        }
                    }
                }

            }

        });

        // The new grid needs its own item listener, because it is a fresh instance.
        initChangeDiceListener(grid);
    }

    /**
     * Play the dice bringing sound
     */
    private void playDices() {
        if (dicePool != null) {
            // The sample is loaded again on each throw, played from the load callback and then
            // unloaded. Each call replaces the previous callback.
            dicePool.load(this, R.raw.dices, 0);

            dicePool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(final SoundPool soundPool, final int sampleId,
                        final int status) {
                    final float minRate = 0.7f;
                    final float maxRate = 1.4f;
                    final Random rand = new Random();
                    // The playback rate is random between 0.7 and 1.4 so repeated throws do not
                    // sound identical. For example, nextFloat 0.5 gives 0.7 + 0.5 * 0.7 = 1.05.
                    final float rate = minRate + rand.nextFloat() * (maxRate - minRate);
                    final int streamId = soundPool.play(sampleId, 1, 1, 0, 0, rate);
                    soundPool.setVolume(streamId, 1f, 1f);
                    soundPool.unload(sampleId);
                }
            });

        }
    }

    /** {@inheritDoc} */
    @Override
    public void onConnected(final Bundle bundle) {
        // Wear messages reach this activity only after the client connects. onDestroy removes the
        // listener.
        Wearable.MessageApi.addListener(mApiClient, this);
    }

    /** {@inheritDoc} */
    @Override
    public void onConnectionSuspended(final int i) {
    }

    /** {@inheritDoc} */
    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        // Only handle messages while the screen is on
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn;
        // isInteractive only exists from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            isScreenOn = powerManager.isScreenOn();
        } else {
            isScreenOn = powerManager.isInteractive();
        }

        if (isScreenOn) {
            final String path = messageEvent.getPath();
            if (path.equals(ARG_ERROR)) {
                // The error text is decoded with the platform default charset. sendMessage encodes
                // with the same default.
                Toast.makeText(this, new String(messageEvent.getData()), Toast.LENGTH_SHORT).show();
            } else if (path.equals(ARG_THROW_DICE_ACTION)) {
                // The payload is the wanted dice count as decimal text. Text that is not a number
                // makes Integer.valueOf throw NumberFormatException.
                final int nbDice = Integer.valueOf(new String(messageEvent.getData()));
                adjustNbDice(nbDice);
                throwDiceAction(new IPlayAfter() {

                    @Override
                    public void execute() {
                        sendMessage(ARG_DICE_NUMBER_VALUE, getSumDice() + "/" + listDices.size());
                    }
                }, CONST_DEG_BOTTOM);
            }
        }
    }

    /**
     * adjust the number of dice
     *
     * @param argNbDice
     *            nb of dice
     */
    private void adjustNbDice(final int argNbDice) {
        // A count of 0 leaves an empty list, and a negative count makes subList throw. A smaller
        // count keeps the first dice as a view of the old list; a larger one appends new random D6
        // dice.
        if (argNbDice < listDices.size()) {
            listDices = listDices.subList(0, argNbDice);
        } else {
            final int rest = argNbDice - listDices.size();
            for (int i = 0; i < rest; i++) {
                addDice(listDices.size(), new Random());
            }
        }

        ListAdapter adapter = new ImageAdapter(MainActivity.this, listDices);
        initDicesGrid(adapter);
        updateTvView();
    }

    private int getSumDice() {
        int result = 0;
        for (Dice dice : listDices) {
            result += dice.getValue();
        }
        return result;
    }

    /**
     * Start a thread aand send a message
     *
     * @param path
     *            The path of data to send
     * @param message
     *            The message
     */
    protected void sendMessage(final String path, final String message) {
        // await() blocks, so the node lookup and the sends run on their own thread. The message
        // goes to every connected node, and each failed send shows its own toast.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(
                        mApiClient).await();
                for (final Node node : nodes.getNodes()) {
                    final MessageApi.SendMessageResult
                            result = Wearable.MessageApi.sendMessage(mApiClient, node.getId(), path,
                            message.getBytes()).await();
                    if (!result.getStatus().isSuccess()) {
                        // Toasts must be shown from the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "Connection lost", Toast.LENGTH_LONG)
                                        .show();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     *  get preference about close dialog
     *
     * @param name param name
     * @return preference value.
     */
    private boolean getPreference(String name) {
        // These preferences are private to this activity. A missing key reads as false, so the
        // info dialog keeps showing until the box is checked.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        return settings.getBoolean(name, false);
    }

    /**
     *  save preference about close dialog
     *
     * @param name param name
     * @param value preference value
     */
    private void savePrefererence(String name, boolean value) {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(name, value);
        // commit writes synchronously, so the choice is stored before the dialog closes.
        editor.commit();
    }

    /**
     * Action to run once a throw is done
     */
    public interface IPlayAfter {
        /**
         * Runs once the new dice values are set, during the throw animation.
         */
        void execute();
    }
}
