/*
 * Shows posters in a two-column staggered grid, lets the user download one through WorkManager
 * while tracking its progress, and opens a detail screen when a poster is tapped. When launched
 * from the editor, the chosen local path is passed back to the host activity. Data flows from
 * posterLiveData (one group or the favorites) to observer, which rebuilds posters in place and
 * starts LoadPostersTask; that task resets entries whose file is gone and hands posters to the
 * adapter. The download code keeps an entry's watch count at 1 while downloading, 2 after success
 * and 0 after failure, and uses its durationSec as a 0–100 progress value. onCreate must read the
 * arguments before onCreateView, because backgroundType picks the layout, and setupRecyclerView
 * must create the adapter, DAO and WorkManager before loadGroup or loadFavorites subscribe.
 */
package app.shop.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Data;

import app.ids.ShopIds;
import app.ids.ShopLayouts;
import app.ids.ShopStrings;
import util.ShopExtras;
import app.sticker.adapter.BackgroundAdapter;
import app.sticker.dao.BackgroundViewModel;
import app.sticker.dao.DownloadDbManager;
import app.sticker.dao.StickerDao;
import app.sticker.model.EpisodeEntry;

import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;
import com.fenvaro.lib.photos.stickershop.activity.ShopDetailActivity;
import com.fenvaro.lib.photos.stickershop.view.RawYRecyclerView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter calls back into onItemClick and onActionClick because setupRecyclerView registers
 * this fragment with adapter.setListener(this).
 */
public class PosterShopFragment extends Fragment implements BackgroundAdapter.BackgroundListener {
    private final String TAG = "PosterShopFragment";
    private RawYRecyclerView recyclerView;
    private BackgroundAdapter adapter;
    /**
     * The same list object goes to the BackgroundAdapter constructor and to adapter.setItems. The
     * sort methods clear and refill it rather than assigning a new list, so the field keeps one
     * identity for the fragment's life.
     */
    private List<EpisodeEntry> posters = new ArrayList<>();
    private com.bumptech.glide.RequestManager glideRequests;
    private LinearLayout emptyLayout;
    /**
     * onCreateView inflates a layout only for 0 or 1. After a restore, onCreate derives this value
     * from the theme.
     */
    private int backgroundType;// 0 white / 1 default
    private boolean needUpdate;
    private SharedPreferences prefs;
    /**
     * Read from the "selectPosition" argument, with -1 when the key is missing. LoadPostersTask
     * compares it with i + 1, so it is one-based: a value of 3 matches list index 2. The task sets
     * it back to -1 when that entry's file has vanished.
     */
    private int selectPosition = -1;
    /**
     * downloadPoster refills this list before each download starts.
     */
    private List<EpisodeEntry> postersSnapshot = new ArrayList<>();
    private List<EpisodeEntry> tempPosters = new ArrayList<>();
    private String groupName;
    private WorkManager workManager;
    private int backgroundColor;
    private boolean fromEditor;
    /**
     * Sent as KEY_TYPE to the detail screen. In favorites mode, onItemClick replaces it with the
     * first digit of the tapped poster's id.
     */
    private int posterType = 2;
    private String posterTheme;
    /**
     * Passed to startActivityForResult and matched in onActivityResult. newInstanceWithOptions
     * stores its selectedPosition parameter under this same key.
     */
    private int shopRequestCode;
    /**
     * Set to the one-based grid position on an editor click and returned to the host activity
     * under "posterPosition".
     */
    private int posterPosition;
    /**
     * Updated when scrolling stops and when an item is tapped. It is saved and restored as
     * "key_position", and onPostExecute scrolls back to it.
     */
    private int scrollPosition;
    private boolean showLocation;
    private boolean followSystem;
    private boolean favoritesMode;
    private boolean showWatermark;
    private boolean showAll = true;

    public PosterShopFragment() {
    }

    /**
     * Ищет элемент в списке постеров по его hash.
     *
     * @param hash идентификатор постера
     * @return индекс в списке или -1, если не найдено
     */
    private int findPosterIndex(String hash) {
        // Scans the list linearly and returns the first match, so if two entries share a hash, the
        // later one is never found. An empty or null hash returns -1 without scanning.
        var list = posters;
        if (list == null || list.size() <= 0 || TextUtils.isEmpty(hash)) {
            return -1;
        }
        for (int i = 0; i < posters.size(); i++) {
            var item = posters.get(i);
            if (hash.equals(item.getHash())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Переносит состояние загрузки из текущего списка в новый,
     * отбрасывает элементы с getEpisodeNumber() == 0 и ставит отмеченные
     * isWatched() элементы в начало списка в случайном порядке.
     *
     * @param serials новый список постеров
     */
    private void sortFavoritePosters(List<EpisodeEntry> serials) {
        // Ids must be gathered from the old posters before posters.clear(), because the old list
        // is the only place the running-download marks live. Example: the old list has id 7 with
        // watch count 1, and the new emission has id 7 with watch count 0; the new entry is set to
        // 1, so onActionClick still refuses a second download.
        if (posters != null && serials != null) {
            // contains() on an ArrayList is a linear search, so the carry-over costs roughly old
            // size times new size comparisons.
            List<Long> favoriteIds = new ArrayList<>();
            // Находим id загружающихся элементов в текущем списке постеров
            for (EpisodeEntry item : posters) {
                if (item.getWatchCount() == 1) {
                    favoriteIds.add(item.getId());
                }
            }

            List<EpisodeEntry> promotedItems;
            List<EpisodeEntry> defaultItems = new ArrayList<>();

            // Переносим состояние загрузки в новый список
            for (EpisodeEntry item : serials) {
                if (favoriteIds.contains(item.getId())) {
                    item.setWatchCount(1);
                }
            }

            promotedItems = new ArrayList<>();
            defaultItems = new ArrayList<>();
            for (EpisodeEntry item : serials) {
                if (item.getEpisodeNumber() != 0) {
                    if (item.isWatched()) {
                        // Inserting at index 0 reverses the promoted order, but the shuffle below
                        // discards any order anyway.
                        promotedItems.add(0, item);
                    } else {
                        defaultItems.add(item);
                    }
                }
            }

            // Итоговый список = promoted + default
            posters.clear();
            // The shuffle runs on every emission, so promoted posters may change places each time
            // the data source emits. Default items keep their input order.
            Collections.shuffle(promotedItems);
            posters.addAll(promotedItems);
            posters.addAll(defaultItems);
        }
    }

    /**
     * Carries the watch-count-1 marks by id as sortFavoritePosters does, but keeps every entry.
     * Entries with episode number 0 go first, then the rest, and the whole list is reversed.
     * Example: input [A(0), B(3), C(0), D(1)] gives promoted [A, C] and default [B, D], then [A,
     * C, B, D], and after reversing [D, B, C, A].
     */
    private void reversePosterOrder(List<EpisodeEntry> serials) {
        if (posters != null && serials != null) {
            List<Long> favoriteIds = new ArrayList<>();
            // Находим id загружающихся элементов в текущем списке постеров
            for (EpisodeEntry item : posters) {
                if (item.getWatchCount() == 1) {
                    favoriteIds.add(item.getId());
                }
            }

            List<EpisodeEntry> promotedItems;
            List<EpisodeEntry> defaultItems;
            promotedItems = new ArrayList<>();
            defaultItems = new ArrayList<>();
            for (EpisodeEntry item : serials) {
                if (favoriteIds.contains(item.getId())) {
                    item.setWatchCount(1);
                }
                // Unlike the favorites path, entries with episode number 0 are kept here rather
                // than dropped.
                if (item.getEpisodeNumber() == 0) {
                    promotedItems.add(item);
                } else {
                    defaultItems.add(item);
                }
            }

            // Итоговый список = promoted + default, затем в обратном порядке
            posters.clear();
            posters.addAll(promotedItems);
            posters.addAll(defaultItems);
            Collections.reverse(posters);
        }
    }

    /**
     * Запускает загрузку постера и наблюдает за её прогрессом.
     *
     * @param serial        объект постера
     * @param positionItems позиция в списке
     *                      <p>
     *                      Сохраняет текущее состояние
     *                      Запускает DownLoadSingleFileWork
     *                      Наблюдает прогресс, обновляет статус
     *                      При ошибке сбрасывает состояние
     */
    private void downloadPoster(EpisodeEntry serial, int positionItems) {
        var list = posters;
        // Сохраняет текущее состояние
        postersSnapshot.clear();
        // addAll copies references, so the snapshot holds the same entry objects, and setter calls
        // made later on them also show through the snapshot.
        postersSnapshot.addAll(list);
        // Начинаем загрузку
        if (serial != null) {
            // WatchCount 1 must be set before enqueueing so a second tap sees the download as
            // running and onActionClick shows "Downloading!" instead of starting another.
            serial.setWatchCount(1);

            // Ставим задачу на скачивание
            LiveData<WorkInfo> data = DownLoadSingleFileWork.enqueue(getActivity(), serial);
            if (data != null) {
                // The observer is bound to the view lifecycle owner, so it stops when the view is
                // destroyed. getViewLifecycleOwner throws if called while the fragment has no
                // view.
                data.observe(getViewLifecycleOwner(), new Observer<>() {
                    @Override
                    public void onChanged(WorkInfo s) {
                        Data output = s.getProgress();
                        // The poster is looked up by hash on every update, so a rebuilt list
                        // still maps progress to the poster that is downloading.
                        int index = findPosterIndex(serial.getHash());
                        if (output != null && index != -1) {
                            EpisodeEntry currentSerial = posters.get(index);
                            // Starting from the stored value means any state other than the three
                            // below, such as ENQUEUED, writes the current progress back unchanged.
                            // For example, a stored 40 stays 40.
                            downloadProgress = currentSerial.getDurationSec();
                            // SUCCEEDED becomes progress 100 with watch count 2. RUNNING takes the
                            // worker's "key-download-progress" value with watch count 1. FAILED
                            // resets the entry.
                            if (s.getState() == WorkInfo.State.SUCCEEDED) {
                                // Завершено
                                downloadProgress = 100;
                                currentSerial.setWatchCount(2);
                            } else if (s.getState() == WorkInfo.State.RUNNING) {
                                // Обновляем прогресс
                                downloadProgress = output.getInt("key-download-progress", 0);
                                currentSerial.setWatchCount(1);
                            } else if (s.getState() == WorkInfo.State.FAILED) {
                                // Uses the same triple of values as LoadPostersTask uses for a
                                // vanished file, so a failed poster looks like one that was never
                                // downloaded.
                                currentSerial.setEpisodeNumber(1);
                                currentSerial.setDurationSec(0);
                                currentSerial.setWatchCount(0);
                                downloadProgress = 0;
                                Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                            }
                            // Example: in the RUNNING state with a worker progress of 57, the
                            // entry ends with durationSec 57 and watch count 1 before the adapter
                            // redraws only that row.
                            currentSerial.setDurationSec(downloadProgress);
                            // Обновляем только один элемент в адаптере
                            adapter.updateItem(currentSerial, index);
                        }
                    }
                });
            }
        }
    }


    /**
     * Наблюдатель списка постеров: при изменении данных
     * пересобирает список и проверяет его в фоне.
     */
    private Observer<List<EpisodeEntry>> observer = new Observer<>() {
        @Override
        public void onChanged(List<EpisodeEntry> serials) {
            // Every emission rebuilds the list on the main thread and starts a background task
            // that works on its own copy of the rebuilt list.
            if (serials != null && posters != null) {
                // loadGroup and loadFavorites set favoritesMode before subscribing, so each
                // emission is ordered for the source that produced it.
                if (favoritesMode) {
                    sortFavoritePosters(serials);
                } else {
                    reversePosterOrder(serials);
                }
                // The copy holds the same entry objects, so resets made in doInBackground also
                // change the entries inside posters that onPostExecute hands to the adapter.
                // AsyncTask.execute must be called on the main thread, and this observer always
                // runs there.
                new LoadPostersTask().execute(new ArrayList<>(posters));
            }
        }
    };

    /**
     * With execute(), AsyncTask runs tasks one after another on its serial executor, so the checks
     * from two quick emissions do not overlap.
     */
    class LoadPostersTask extends AsyncTask<List<EpisodeEntry>, String, String> {
        @Override
        protected String doInBackground(List<EpisodeEntry>... lists) {
            var serials = lists[0];
            // Index i follows the copy, which has the same order as posters had when the task
            // started.
            for (int i = 0; i < serials.size(); i++) {
                var poster = serials.get(i);

                // Продолжаем следить за незавершённой загрузкой
                if (poster.getWatchCount() == 1) {
                    // LiveData is observed on the main thread only
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // By the time the posted block runs, the fragment may have lost its view.
                        // observeDownloadProgress needs getViewLifecycleOwner, which requires a
                        // view.
                        if (getView() != null) {
                            observeDownloadProgress(poster);
                        }
                    });
                }

                // Если загруженный файл пропал — сбрасываем состояние
                if (poster.getEpisodeNumber() == 2 && !TextUtils.isEmpty(poster.getUrl())) {
                    // The url is treated as a local file path. The existence check runs here, off
                    // the main thread, because it touches the disk.
                    if (!new File(poster.getUrl()).exists()) {
                        poster.setEpisodeNumber(1);
                        poster.setDurationSec(0);
                        poster.setWatchCount(0);
                        serials.set(i, poster);
                        // The one-based comparison means selectPosition 1 matches index 0.
                        if (selectPosition == i + 1) {
                            selectionPending = true;
                            selectPosition = -1;
                        }
                        // Each vanished file gets its own thread for the DAO write, so the loop
                        // does not wait for the database.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // downloadRepository is set in setupRecyclerView and stays null
                                // until then.
                                if (downloadRepository != null) {
                                    downloadRepository.updateEntry(poster);
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the main thread and passes posters, not the task's copy, so if another
            // emission rebuilt posters meanwhile, the adapter receives the newer contents.
            adapter.setItems(posters);
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    private StickerDao downloadRepository;
    /**
     * Set in onActivityResult so that finishWithPath does not overwrite the result already given
     * to the host activity.
     */
    private boolean resultDelivered = false; // Защита от двойного результата
    /**
     * One field is shared by every download observer. Each onChanged assigns it before reading it,
     * and all of them run on the main thread, so one poster's value never carries into another's
     * update.
     */
    private int downloadProgress;
    /**
     * The current data source. loadGroup and loadFavorites replace it after removing the
     * fragment's observer from the old one.
     */
    private LiveData<List<EpisodeEntry>> posterLiveData;

    // Выбранный элемент был сброшен из-за пропавшего файла
    private boolean selectionPending = false;

    /**
     * Состояние сети, отслеживаемое NetworkReceiver
     */
    private boolean networkConnected = true;
    /**
     * Only set to true on a disconnect and never cleared, so it stays true after the first loss.
     */
    private boolean networkLost = false;
    /**
     * Created and registered in setupRecyclerView, and unregistered in onDestroyView.
     */
    private NetworkReceiver networkReceiver;

    /**
     * Обработчик события возврата из ShopDetailActivity.
     *
     * @param requestCode код запроса
     * @param resultCode  результат операции
     * @param data        данные результата
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, and results that carry no data, are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == shopRequestCode) {
                // The detail screen's "key_local_path" is forwarded to the host activity as
                // "posterPath", together with the one-based posterPosition that onItemClick
                // stored.
                String posterPath = data.getStringExtra("key_local_path");
                if (getActivity() != null) {
                    // Marked before finishing so a later finishWithPath call keeps this result
                    // rather than replacing it.
                    resultDelivered = true;
                    Intent intent = new Intent();
                    intent.putExtra("posterPath", posterPath);
                    intent.putExtra("posterPosition", posterPosition);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(ShopStrings.STRING_SELECTED), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The preferences file is named after the app's package name.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        needUpdate = prefs.getBoolean("needUpdate", false);
    }

    /**
     * Обрабатывает клик по элементу
     * <p>
     * Открывает ShopDetailActivity с нужными параметрами
     * Параметры: тип постера, тема, позиция, показывать вотермарку
     *
     * @param serial        данные постера
     * @param positionItems позиция в списке
     */
    @Override
    public void onItemClick(EpisodeEntry serial, int positionItems) {
        // Stored so that the next onPostExecute scrolls back to the tapped item.
        scrollPosition = positionItems;
        if (fromEditor) {
            // One-based: tapping the third cell (index 2) stores 3.
            posterPosition = positionItems + 1;
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra(ShopExtras.KEY_TARGET, "poster");
            intent.putExtra(ShopExtras.KEY_TYPE, posterType);
            intent.putExtra(ShopExtras.KEY_POSITION, positionItems);
            intent.putExtra(ShopExtras.KEY_REQUEST_CODE, shopRequestCode);
            intent.putExtra(ShopExtras.KEY_THEME, posterTheme);
            intent.putExtra(ShopExtras.KEY_HASH, serial.getHash());
            intent.putExtra(ShopExtras.KEY_SHOW_WATERMARK, showWatermark);
            intent.putExtra(ShopExtras.KEY_FROM_EDITOR, fromEditor);
            intent.putExtra(ShopExtras.KEY_RETURN_RESULT, true);
            // Uses shopRequestCode as the request code so that onActivityResult recognises the
            // reply.
            startActivityForResult(intent, shopRequestCode);
        } else if (getActivity() != null) {
            if (favoritesMode) {
                // Тип постера — первая цифра id
                posterType = Integer.valueOf(String.valueOf(serial.getId()).substring(0, 1));
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra(ShopExtras.KEY_TARGET, "poster");
                intent.putExtra(ShopExtras.KEY_TYPE, posterType);
                // The position comes from the entry's season number minus one rather than from the
                // grid: season 4 sends 3.
                intent.putExtra(ShopExtras.KEY_POSITION, serial.getSeasonNumber() - 1);
                intent.putExtra(ShopExtras.KEY_REQUEST_CODE, shopRequestCode);
                intent.putExtra(ShopExtras.KEY_THEME, posterTheme);
                intent.putExtra(ShopExtras.KEY_HASH, serial.getHash());
                intent.putExtra(ShopExtras.KEY_SHOW_WATERMARK, showWatermark);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra(ShopExtras.KEY_TARGET, "poster");
                intent.putExtra(ShopExtras.KEY_TYPE, posterType);
                intent.putExtra(ShopExtras.KEY_POSITION, positionItems);
                intent.putExtra(ShopExtras.KEY_REQUEST_CODE, shopRequestCode);
                intent.putExtra(ShopExtras.KEY_THEME, posterTheme);
                intent.putExtra(ShopExtras.KEY_HASH, serial.getHash());
                intent.putExtra(ShopExtras.KEY_SHOW_WATERMARK, showWatermark);
                startActivity(intent);
            }

        }
    }

    /**
     * <p>
     * Вызывает суперкласс и читает сохранённое состояние
     * Если тема следует системе, определяет тему по ночному режиму
     * Иначе использует тему по умолчанию
     * Без сохранённого состояния читает аргументы фрагмента
     *
     * @param savedInstanceState сохранённое состояние
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, readArguments reads the saved state, and the theme is then recomputed rather
        // than taken from the saved value.
        if (savedInstanceState != null) {
            readArguments(savedInstanceState);
            if (followSystem) {
                Configuration configuration = getResources().getConfiguration();
                // The mask keeps only the night-mode bits of uiMode. Night mode yes gives the
                // "default" theme, and anything else gives "white".
                int value = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (value == Configuration.UI_MODE_NIGHT_YES) {
                    posterTheme = "default";
                } else {
                    posterTheme = "white";
                }
            } else {
                posterTheme = ShopExtras.defaultTheme();
            }
            // "white" selects layout type 0 and "default" selects type 1. Any other theme leaves
            // the restored backgroundType as it was.
            if (posterTheme == "white") {
                backgroundType = 0;
            } else if (posterTheme == "default") {
                backgroundType = 1;
            }

        } else {
            // On first creation, the arguments come from newInstance or newInstanceWithOptions.
            readArguments(getArguments());
        }
    }

    /**
     * Читает аргументы
     * <p>
     * Проверяет аргументы на null
     * Устанавливает тип фона, группу, цвет и остальные параметры
     *
     * @param bundle аргументы
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            // Missing keys fall back to the defaults here. fromEditor defaults to true, so a
            // bundle without "key_is_from_editor" behaves as an editor launch.
            // newInstanceWithOptions writes no KEY_TYPE, so posterType becomes 2; newInstance
            // writes no KEY_FAVORITES or KEY_SHOW_LOCATION, so both become false.
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition", -1);
            groupName = bundle.getString("key-group-name");
            fromEditor = bundle.getBoolean("key_is_from_editor", true);
            backgroundColor = bundle.getInt("key_background_color", Color.WHITE);
            posterType = bundle.getInt(ShopExtras.KEY_TYPE, 2);
            posterTheme = bundle.getString(ShopExtras.KEY_THEME, "default");
            shopRequestCode = bundle.getInt(ShopExtras.KEY_REQUEST_CODE, -1);
            showLocation = bundle.getBoolean(ShopExtras.KEY_SHOW_LOCATION, false);
            favoritesMode = bundle.getBoolean(ShopExtras.KEY_FAVORITES, false);
            showWatermark = bundle.getBoolean(ShopExtras.KEY_SHOW_WATERMARK, false);
            // These two keys default to the field's current value, so a missing key keeps what the
            // field already held. Only onSaveInstanceState writes "key_position".
            showAll = bundle.getBoolean(ShopExtras.KEY_SHOW_ALL, showAll);
            scrollPosition = bundle.getInt("key_position", scrollPosition);
            // followSystem always comes from ShopExtras, not from the bundle, even though onSaveInstanceState and
            // newInstanceWithOptions write "key_is_follow_system".
            followSystem = ShopExtras.isFollowSystem();
        }
    }

    /**
     * Создание View
     * <p>
     * Layout выбирается по backgroundType
     * Возвращает null, если тип фона неизвестен
     *
     * @param inflater           инфлейтер
     * @param container          контейнер
     * @param savedInstanceState аргументы
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Only types 0 and 1 have a layout; any other value returns no view, and onViewCreated is then not
        // reached with a view to set up.
        if (backgroundType == 0) {
            // Both layouts must provide the ShopIds views that onViewCreated looks up.
            return inflater.inflate(ShopLayouts.LAYOUT_POSTER_WHITE, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(ShopLayouts.LAYOUT_POSTER_DEFAULT, container, false);
        }
        return null;
    }

    /**
     * Находит view и настраивает список
     *
     * @param view               созданное view
     * @param savedInstanceState аргументы
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ShopIds.RECYCLER_VIEW);
        // Glide.with(this) ties image requests to this fragment's lifecycle.
        glideRequests = com.bumptech.glide.Glide.with(this);
        emptyLayout = view.findViewById(ShopIds.EMPTY_LAYOUT);
        // Must run after recyclerView and glideRequests are assigned, because setupRecyclerView
        // uses both.
        setupRecyclerView();
    }

    /**
     * Настраивает RecyclerView и адаптер
     * <p>
     * Добавляет слушатель прокрутки
     * Сохраняет позицию первого видимого элемента
     * Устанавливает LayoutManager
     * Создает адаптер
     * Передает слушатель в адаптер
     * Устанавливает флаг локации
     * Инициализирует DAO и WorkManager
     * Регистрирует BroadcastReceiver для мониторинга сети
     * Загружает избранное или группу
     */
    private void setupRecyclerView() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 — прокрутка остановилась
                if (newState == 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (null != layoutManager && layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        // The array holds one first-visible position per span, two here. Only the
                        // first column's value is kept: positions [4, 5] store 4.
                        int[] first = gridLayoutManager.findFirstVisibleItemPositions(new int[gridLayoutManager.getSpanCount()]);
                        scrollPosition = first[0];
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Two columns laid out vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter is given the shared posters list, so the sort methods refill the same list
        // the adapter was created with.
        adapter = new BackgroundAdapter(getActivity(), glideRequests, posters, showAll);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        recyclerView.setSetLocation(showLocation);

        if (getActivity() != null) {
            // The DAO and WorkManager are set before loading starts, so LoadPostersTask and the
            // progress observers find them on the first emission.
            downloadRepository = DownloadDbManager.getInstance(getActivity()).getDao();
            workManager = WorkManager.getInstance(getActivity());
            registerNetworkReceiver();
            if (favoritesMode) {
                loadFavorites();
            } else {
                loadGroup(groupName, posterType);
            }
        }
    }

    /**
     * Подписывается на LiveData со списком постеров группы.
     * <p>
     * Если наблюдатель уже зарегистрирован — отписывается перед новой подпиской
     *
     * @param attr идентификатор группы постеров.
     */
    public void loadGroup(String attr, int type) {
        // Resets the mode and the scroll position before subscribing. With an empty group name, or
        // before the adapter exists, the fields change but nothing is subscribed. It needs a view,
        // because getViewLifecycleOwner throws without one.
        posterType = type;
        this.groupName = attr;
        favoritesMode = false;
        scrollPosition = 0;

        if (posters != null && posters.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (!TextUtils.isEmpty(attr) && adapter != null) {
            if (posterLiveData != null && observer != null) {
                // removeObservers(owner) drops every observer bound to the view owner, including
                // observer itself. Without this, emissions from the previous group would keep
                // rebuilding posters.
                posterLiveData.removeObservers(getViewLifecycleOwner());
                posterLiveData.removeObserver(observer);
            }

            // Calling create() on the factory builds a new BackgroundViewModel on each call,
            // rather than reusing one held by a ViewModelProvider.
            posterLiveData = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(getActivity().getApplication())
                    .create(BackgroundViewModel.class)
                    .getPostersByGroup(attr);
            posterLiveData.observe(getViewLifecycleOwner(), observer);
        }
    }

    /**
     * Like loadGroup but for the favorites source. It leaves posterType and scrollPosition
     * unchanged and has no name check.
     */
    public void loadFavorites() {
        favoritesMode = true;
        if (posters != null && posters.size() > 0) {
            recyclerView.smoothScrollToPosition(0);
        }
        if (adapter != null) {
            if (posterLiveData != null && observer != null) {
                posterLiveData.removeObservers(getViewLifecycleOwner());
                posterLiveData.removeObserver(observer);
            }
            posterLiveData = ViewModelProvider.AndroidViewModelFactory
                    .getInstance(getActivity().getApplication())
                    .create(BackgroundViewModel.class)
                    .getFavoritePosters();
            posterLiveData.observe(getViewLifecycleOwner(), observer);
        }
    }

    /**
     * Отслеживает выполняющуюся загрузку и обновляет прогресс постера в адаптере.
     *
     * @param serial текущий объект постера
     */
    private void observeDownloadProgress(EpisodeEntry serial) {
        // Fetched on demand in case this runs before setupRecyclerView has set the field.
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            // Queries the work tagged with the poster's name.
            LiveData<List<WorkInfo>> workInfoLiveData = workManager
                    .getWorkInfosByTagLiveData(serial.getName());
            workInfoLiveData.observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        WorkInfo workInfo = null;
                        // Only the first RUNNING entry is used. Finished or queued work is
                        // ignored, so this observer updates progress but never records success or
                        // failure.
                        for (int i = 0; i < workInfos.size(); i++) {
                            WorkInfo wi = workInfos.get(i);
                            if (wi.getState() == WorkInfo.State.RUNNING) {
                                workInfo = wi;
                                break;
                            }
                        }
                        if (workInfo == null) {
                            return;
                        }
                        if (workInfo.getState() == WorkInfo.State.RUNNING) {
                            Data progress = workInfo.getProgress();
                            int completed = progress.getInt("key-download-progress", 0);
                            // This progress value is looked up as a poster hash in
                            // findPosterIndex.
                            String text = progress.getString("key-download-group-name");
                            int i = findPosterIndex(text);
                            if (i != -1 && adapter != null) {
                                EpisodeEntry serial = posters.get(i);
                                // Only the progress changes here; the watch count is left as it
                                // was.
                                serial.setDurationSec(completed);
                                adapter.updateItem(serial, i);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Создает новый экземпляр фрагмента с заданными параметрами,
     * сохранёнными в аргументах.
     *
     * @return новый экземпляр фрагмента
     */
    public static PosterShopFragment newInstance(int backgroundType, String attr,
                                                 boolean fromEditor, int backgroundColor, int type,
                                                 String posterTheme, int requestCode, boolean nightMode, boolean showAll) {
        // The nightMode parameter is stored under KEY_SHOW_WATERMARK. No favorites or
        // show-location keys are written, so readArguments sets both to false.
        PosterShopFragment fragment = new PosterShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putString("key-group-name", attr);
        args.putBoolean("key_is_from_editor", fromEditor);
        args.putInt("key_background_color", backgroundColor);
        args.putInt(ShopExtras.KEY_TYPE, type);
        args.putString(ShopExtras.KEY_THEME, posterTheme);
        args.putInt(ShopExtras.KEY_REQUEST_CODE, requestCode);
        args.putBoolean(ShopExtras.KEY_SHOW_WATERMARK, nightMode);
        args.putBoolean(ShopExtras.KEY_SHOW_ALL, showAll);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Создает новый экземпляр фрагмента с дополнительными опциями,
     * сохранёнными в аргументах.
     *
     * @return новый экземпляр фрагмента
     */
    public static PosterShopFragment newInstanceWithOptions(int backgroundType, boolean fromEditor,
                                                            int backgroundColor, String posterTheme,
                                                            int selectedPosition, boolean fromShop,
                                                            boolean favoritesMode, boolean nightMode,
                                                            boolean showAll, String attr, int imageSize,
                                                            boolean followSystem) {
        PosterShopFragment fragment = new PosterShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putBoolean("key_is_from_editor", fromEditor);
        args.putInt("key_background_color", backgroundColor);
        args.putString(ShopExtras.KEY_THEME, posterTheme);
        // selectedPosition is stored under KEY_REQUEST_CODE, so readArguments loads it into
        // shopRequestCode.
        args.putInt(ShopExtras.KEY_REQUEST_CODE, selectedPosition);
        args.putBoolean(ShopExtras.KEY_SHOW_LOCATION, fromShop);
        args.putBoolean(ShopExtras.KEY_FAVORITES, favoritesMode);
        args.putBoolean(ShopExtras.KEY_SHOW_WATERMARK, nightMode);
        args.putBoolean(ShopExtras.KEY_SHOW_ALL, showAll);
        args.putString("key-group-name", attr);
        args.putInt("key_image_size", imageSize);
        args.putBoolean("key_is_follow_system", followSystem);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Сохранение состояния, чтобы не потерять данные,
     * если фрагмент будет уничтожен
     *
     * @param outState бандл для сохранения
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that readArguments reads back through onCreate on restore.
        // selectPosition is not among them, so it returns as -1.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putInt("key-background-type", backgroundType);
            outState.putString("key-group-name", groupName);
            outState.putInt(ShopExtras.KEY_TYPE, posterType);
            outState.putBoolean("key_is_from_editor", fromEditor);
            outState.putInt("key_background_color", backgroundColor);
            outState.putString(ShopExtras.KEY_THEME, posterTheme);
            outState.putInt(ShopExtras.KEY_REQUEST_CODE, shopRequestCode);
            outState.putBoolean(ShopExtras.KEY_SHOW_LOCATION, showLocation);
            outState.putBoolean(ShopExtras.KEY_FAVORITES, favoritesMode);
            outState.putBoolean(ShopExtras.KEY_SHOW_WATERMARK, showWatermark);
            outState.putBoolean(ShopExtras.KEY_SHOW_ALL, showAll);
            outState.putInt("key_position", scrollPosition);
            outState.putBoolean("key_is_follow_system", followSystem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Снимает регистрацию BroadcastReceiver сети
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only when registration happened and an activity is still attached.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    /**
     * Метод для завершения активности с результатом.
     *
     * @param selectedColor значение, возвращаемое под ключом "selectPath"
     * @param isColor       нужно ли вернуть результат
     */
    public void finishWithPath(String selectedColor, boolean isColor) {
        if (getActivity() != null) {
            Intent data = new Intent();
            // Puts a result only when onActivityResult has not already delivered one and isColor
            // is true. The activity is finished in every case.
            if (!resultDelivered) {
                if (isColor) {
                    data.putExtra("selectPath", selectedColor);
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
            }
            getActivity().finish();
        }
    }

    /**
     * Регистрирует BroadcastReceiver для мониторинга сетевых изменений
     * <p>
     * Создает экземпляр NetworkReceiver
     * Создает IntentFilter с нужным action
     * Регистрирует receiver в активности
     */
    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            networkReceiver = new NetworkReceiver();
            IntentFilter filter = new IntentFilter();
            // Listens for the CONNECTIVITY_ACTION broadcast.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * BroadcastReceiver для мониторинга сетевых изменений
     * <p>
     * Проверяет статус сети при изменении подключений
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each connectivity broadcast refreshes networkConnected from
            // ShopExtras.isNetworkConnected.
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkConnected = ShopExtras.isNetworkConnected(context);
                    if (!networkConnected) {
                        networkLost = true;
                    }
                    break;
            }
        }
    }

    /**
     * Срабатывает при нажатии на загрузку постера: при наличии сети
     * запускает скачивание, если оно ещё не идёт
     */
    @Override
    public void onActionClick(EpisodeEntry serial, int positionItems) {
        // The network is checked first. The entry at the same index in posters then decides the
        // action: watch count 1 means a download from this list is already running, so only a
        // toast is shown.
        if (ShopExtras.isNetworkConnected(getActivity())) {
            if (getActivity() != null && posters != null) {
                adapter.updateItem(serial, positionItems);
                // positionItems is used directly as an index into posters, so it must be a valid
                // position in the current list.
                var serialNew = posters.get(positionItems);
                if (serialNew.getWatchCount() != 1) {
                    downloadPoster(serial, positionItems);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // This uses the Toast.makeText overload that takes a string resource id.
            Toast.makeText(getActivity(), ShopStrings.STRING_NETWORK_ERROR, Toast.LENGTH_SHORT).show();
        }
    }
}
