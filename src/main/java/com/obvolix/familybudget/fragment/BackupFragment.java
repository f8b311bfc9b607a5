/*
 * Backs up and restores the app's money database, either as a file in a device folder or as a file
 * on Google Drive. The device side is gated by the write-storage permission: export goes through
 * MoneyDatabase.exportDatabase, and import copies the chosen file into the staging database
 * Import.db and then opens a DatabaseReplaceDF dialog, whose OK leads on to ImportDF. The Drive
 * side signs in silently in onStart and builds the Drive clients, then imports or exports through
 * a file id remembered in shared preferences, or through a search for the newest matching file
 * (export creates one if none is found). Each Drive action disables the Drive buttons and first
 * requests a sync; the success, offline, not-found and failure paths hand the buttons back through
 * onFileExportFinished. Results from activities, Drive choosers and target-fragment dialogs all
 * come back through onActivityResult, keyed by the request codes declared below.
 */
package com.obvolix.familybudget.fragment;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.activity.OpenFileActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.DatabaseReplaceDF;
import com.obvolix.familybudget.dialog.ImportDF;
import com.obvolix.familybudget.drive.DriveSyncTask;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveClient;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityOptions;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Операции по резервному копированию
 */
public class BackupFragment extends Fragment
        implements View.OnClickListener,
                    DriveSyncTask.OnDriveListener
{

    // Коды запросов
    private static final int REQUEST_PERMISSION_WRITE_STORAGE = 1;
    /**
     * Request code for OpenFileActivity. On return the folder is read again from preferences under
     * PREFS_PATH, not from the result intent.
     */
    private static final int REQUEST_OPEN_FILE_ACTIVITY = 2;
    /**
     * Request code for the sign-in intent started by signIn; onActivityResult parses that result
     * as a GoogleSignInResult.
     */
    private static final int REQUEST_ACCOUNT_PICKER = 4;

    // ID запросов на выбор файлов Google Drive
    private static final int REQUEST_OPEN_DRIVE_FILE = 10;
    private static final int REQUEST_CREATE_DRIVE_FILE = 11;
    /**
     * Chooser opened from the context menu; its result only stores the file id, which the next
     * export then writes into.
     */
    private static final int REQUEST_SELECT_DRIVE_FILE = 12;

    /**
     * Preference key under which the sign-in result's account name extra is stored.
     */
    public static final String PREFS_USER_ACCOUNT_NAME = "cloud.user.account";
    /**
     * Preference key for the device exchange folder. This fragment only reads it; a missing or
     * empty value means the Downloads folder.
     */
    public static final String PREFS_PATH = "import.path";
    public static final String BUNDLE_IMPORTED = "imported";
    /**
     * Used as the device export file name through fileName, and as the title of every Drive file
     * created by findAndExportDriveFile.
     */
    public static final String DRIVE_FILE_NAME = "Budget.database";

    // ID запросов на диалоги
    public static final int REQUEST_IMPORT_DIALOG = 107;
    public static final int REQUEST_IMPORT_DRIVE_DIALOG = 108;
    public static final int REQUEST_DATABASE_REPLACE_DIALOG = 109;

    /**
     * Rebuilt on every onStart, so signIn and signOut rely on onStart having run first.
     */
    GoogleSignInClient mGoogleSignInClient;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Both Drive clients stay null until a silent or interactive sign-in succeeds, which is why
     * the Drive buttons start disabled.
     */
    private DriveResourceClient mDriveResourceClient;
    private DriveClient mDriveClient;

    /**
     * Default shared preferences, assigned in onCreateView. They hold the exchange folder and,
     * under "reserve.drive.file.id", the remembered Drive file id.
     */
    private SharedPreferences prefs;

    /**
     * Root view kept so onActivityResult can refresh the folder line even when getView is not
     * used.
     */
    private View v;
    private Button driveImportButton, driveExportButton;
    private ColoredImageButton moreButton;

    /**
     * Holds the last checkSelfPermission result. Its initial 0 equals PERMISSION_GRANTED until
     * setDeviceIcon runs in onResume.
     */
    private int hasWriteStoragePermission = 0;

    /**
     * Folder shown on screen. It is replaced by external storage/Downloads when the preference is
     * empty.
     */
    private String importPath = "";
    /**
     * Set by setMessageLine and by the export click. setDeviceButtons reads it to decide whether
     * import is possible, so setMessageLine has to run first.
     */
    private boolean fileExists = false;
    String fileName = DRIVE_FILE_NAME;
    /**
     * fileMime is the MIME type the Drive searches match and the type set on newly created Drive
     * files.
     */
    private String driveFolderName = "Budget",
            folderMime = "application/vnd.google-apps.folder",
            fileMime = "application/x-sqlite3";

    private DriveSyncTask driveSyncTask = null;

    /**
     * The main colour and a lightened variant, both filled in by getInterfaceColor.
     */
    private int interfaceColor = 0, lightInerfaceColor = 0;

    /**
     * Blends the theme colour stored under "main.color" (or R.string.mainColor by default) toward
     * the white_blind colour. The weight is white_blind's own alpha.
     */
    private void getInterfaceColor(PreferenceTable preferenceTable) {
        // Получение основного цвета оформления приложения
        String hexColor = preferenceTable.getString("main.color", getResources().getString(R.string.mainColor));
        // Color.parseColor throws IllegalArgumentException if the stored string is not a colour it
        // can parse.
        interfaceColor = Color.parseColor(hexColor);
        int red = Color.red(interfaceColor),
                green = Color.green(interfaceColor),
                blue = Color.blue(interfaceColor);
        // Turns the overlay alpha into a whole percentage using integer division. For example, an
        // alpha of 128 gives 128*100/255 = 50, so propor becomes 0.5.
        int alpha = Color.alpha(ContextCompat.getColor(getContext(), R.color.white_blind)) * 100 / 255;
        float propor = (float)alpha/100;
        int r0 = Color.red(ContextCompat.getColor(getContext(), R.color.white_blind)),
            g0 = Color.green(ContextCompat.getColor(getContext(), R.color.white_blind)),
            b0 = Color.blue(ContextCompat.getColor(getContext(), R.color.white_blind));
        // Mixes each channel as overlay*propor + main*(1-propor), then truncates. For example,
        // with propor 0.5, an overlay red of 255 and a main red of 200 give 227.5, which becomes
        // 227.
        lightInerfaceColor = Color.rgb((int)((float)r0*propor + (float)red*(1-propor)), (int)((float)g0*propor + (float)green*(1-propor)), (int)((float)b0*propor + (float)blue*(1-propor)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Asks for the default sign-in together with the Drive file scope. The Drive clients built
     * from the resulting account need that scope.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(getActivity(), signInOptions);
    }

    /**
     * Inflates the layout, colours it, and shows the exchange folder. The Drive controls stay off
     * here because the sign-in state is only known once the onStart callback runs.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_backup, container, false);

        // Получение настроек
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The database comes from the application object and is used here only to read the theme
        // colour preference.
        FamilyBudget familyBudget = (FamilyBudget)getActivity().getApplication();
        MoneyDatabase db = familyBudget.getMoneyDb();
        getInterfaceColor(db.getPreferenceTable());

        // Путь к папке для файлов обмена базой данных
        importPath = prefs.getString(PREFS_PATH, "");
        // An empty stored path falls back to Downloads on external storage, which is the same
        // default as in onActivityResult.
        if (importPath.equals("")) { // По умолчанию
            File ext = Environment.getExternalStorageDirectory();
            importPath = new File(ext, Environment.DIRECTORY_DOWNLOADS).getPath();
        }
        TextView pathTV = (TextView) v.findViewById(R.id.filePath);
        pathTV.setText(importPath);

        driveImportButton = (Button)v.findViewById(R.id.driveImportButton);
        driveExportButton = (Button)v.findViewById(R.id.driveExportButton);
        moreButton = (ColoredImageButton)v.findViewById(R.id.moreButton);
        // Drive import, Drive export and the "more" button stay unusable until updateDriveLayout
        // reports a signed-in account.
        driveImportButton.setEnabled(false);
        driveExportButton.setEnabled(false);
        moreButton.setVisibility(View.INVISIBLE);

        // Only attaches listeners and styling. Enabling the controls is left to updateDriveLayout.
        setDriveButtons(v);

        TextView deviceFolderTV = (TextView) v.findViewById(R.id.deviceFolderName);
        deviceFolderTV.setTextColor(interfaceColor);
        TextView driveBackupNameTV = (TextView) v.findViewById(R.id.driveBackupName);
        driveBackupNameTV.setTextColor(interfaceColor);
        // Нажатия не проходят сквозь фрагмент
        v.setClickable(true);

        return v;
    }

    /**
     * Shows a locked or unlocked storage icon. While permission is denied, the header becomes
     * clickable so the user can ask again. The listener stays after permission is granted, but the
     * headerLayout case in onClick does nothing then.
     */
    private void setDeviceIcon(View view) {
        // Установка иконки и обработчика нажатия на нее для предоставления разрешения на доступ к файлам
        ImageView imageView = (ImageView) view.findViewById(R.id.sdcardIcon);
        // Проверка разрешения на запись во внешнюю память устройства
        hasWriteStoragePermission = ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            imageView.setImageResource(R.drawable.ic_sdcard_lock);
            // This local v shadows the root-view field. It refers only to the header row.
            View v = view.findViewById(R.id.headerLayout);
            v.setOnClickListener(this);
        } else {
            imageView.setImageResource(R.drawable.ic_sdcard);
        }
    }

    /**
     * Always attaches the three listeners. Every click handler checks the permission again, so
     * disabled buttons and stale state still lead to a permission request instead of file access.
     */
    private void setDeviceButtons(View view) {
        // Настройка кнопок для операций резервного копирования с устройством
        // Установка обработчиков нажатия
        Button importButton = (Button)view.findViewById(R.id.importButton),
                exportButton = (Button)view.findViewById(R.id.exportButton),
                folderButton = (Button)view.findViewById(R.id.folderButton);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        // Активация кнопок
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            importButton.setEnabled(false);
            exportButton.setEnabled(false);
            folderButton.setEnabled(false);
        } else {
            importButton.setEnabled(true);
            exportButton.setEnabled(true);
            folderButton.setEnabled(true);

            // Import needs an existing file in the folder, as reported by the last setMessageLine
            // call.
            if (!fileExists) { // Загрузка не возможна
                importButton.setEnabled(false);
            }
        }
    }

    /**
     * Recomputes fileExists for the chosen folder and shows the "file not found" line only when
     * permission is granted and the file is missing.
     */
    private void setMessageLine(View view) {
        // Вывод сообщения об отсутствии файла базы данных в папке
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // importPath is used only when the preference key is absent.
        String path = prefs.getString(PREFS_PATH, importPath);
        File file = new File(path);
        File databaseFIle = new File(file, fileName);
        fileExists = databaseFIle.exists();

        TextView messageTV = (TextView) view.findViewById(R.id.fileMessage);
        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Нет доступа к файлам
            messageTV.setVisibility(View.GONE);
        } else {
            if (!fileExists) { // Файл не найден
                messageTV.setVisibility(View.VISIBLE);
                messageTV.setText(getString(R.string.toastFileNotFound));
            } else {
                messageTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single click handler for every button this fragment registers. Each device action requests
     * permission first when it is not yet granted.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        switch (id) {
            case R.id.folderButton : {
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // Запрос на дополнительные разрешения
                    requestPermissionWriteStorage();
                } else {
                    // Выбор папки для экспорта базы данных
                    Intent intent = new Intent(getContext(), OpenFileActivity.class);
                    // The chosen folder comes back through the REQUEST_OPEN_FILE_ACTIVITY case of
                    // onActivityResult.
                    startActivityForResult(intent, REQUEST_OPEN_FILE_ACTIVITY);
                }
                break;
            }
            case R.id.exportButton : {
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // Запрос на дополнительные разрешения
                    requestPermissionWriteStorage();
                } else {
                    // Checks the file before exporting. setMessageLine checks it again afterwards,
                    // so the message and the import button reflect the newly written file.
                    File file = new File(prefs.getString(PREFS_PATH, importPath));
                    File databaseFIle = new File(file, fileName);
                    fileExists = databaseFIle.exists();

                    FamilyBudget familyBudget = (FamilyBudget)getActivity().getApplication();
                    MoneyDatabase db = familyBudget.getMoneyDb();
                    // exportDatabase returns the text to show. The target comes from
                    // getDeviceExportFolder, which may fall back to Downloads if the chosen folder
                    // cannot be created.
                    String message = db.exportDatabase(getDeviceExportFolder(), fileName);
                    Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                    toast.show();
                    View view1 = getView();
                    // The fragment may have lost its view by the time the export returns. Without
                    // a view there is nothing to refresh.
                    if (view1 == null) {
                        return;
                    }
                    setMessageLine(view1);
                    setDeviceButtons(view1);
                }
                break;
            }
            case R.id.importButton : {
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // Запрос на дополнительные разрешения
                    requestPermissionWriteStorage();
                } else {
                    // The file is first copied into the staging Import.db. The replace dialog
                    // opens only when that copy completed.
                    boolean copied = copyDatabaseFromDevice();
                    if (copied) {
                        // Диалог запроса на замену базы данных
                        DatabaseReplaceDF db = DatabaseReplaceDF.newInstance("Загрузка базы");
                        // With this target, the dialog's answer arrives in onActivityResult as
                        // REQUEST_DATABASE_REPLACE_DIALOG.
                        db.setTargetFragment(this, REQUEST_DATABASE_REPLACE_DIALOG);
                        db.show(getFragmentManager(), "DatabaseReplaceDF");
                    }
                }
                break;
            }
            case R.id.headerLayout : {
                if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                    // Запрос на дополнительные разрешения
                    requestPermissionWriteStorage();
                }
                break;
            }
            case R.id.signInButton : {
                signIn();
                // The sign-in button stays disabled until updateDriveLayout re-enables it after
                // the result.
                view.setEnabled(false);
                break;
            }
            case R.id.signOutButton : {
                signOut();
                break;
            }
            case R.id.driveImportButton : {
                // Импорт из Google Диска
                driveImportButton.setEnabled(false);
                driveExportButton.setEnabled(false);
                moreButton.setVisibility(View.INVISIBLE);
                // Загрузка файла из GoogleDrive
                Task<Void> task = mDriveClient.requestSync().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        importDriveFile();
                    }
                });
                break;
            }
            case R.id.driveExportButton : {
                // Экспорт в Google Drive
                driveImportButton.setEnabled(false);
                driveExportButton.setEnabled(false);
                moreButton.setVisibility(View.INVISIBLE);
                // Сохранение файла на GoogleDrive
                Task<Void> task = mDriveClient.requestSync().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        exportDriveFile();
                    }
                });
                break;
            }
            case R.id.moreButton : {
                // Works because setDriveButtons registered moreButton for a context menu; the menu
                // itself is built in onCreateContextMenu.
                view.showContextMenu();
                break;
            }
        }
    }

    /**
     * If the system reports that a rationale is due, an explanation dialog comes first and its OK
     * asks again. Otherwise the request goes out directly. Either way the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermissionWriteStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Должно показать диалог с пояснением
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            AlertDialog alertDialog = builder.setMessage(getString(R.string.needPermissionWrite))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Повторить запрос
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_PERMISSION_WRITE_STORAGE);
                        }
                    })
                    .setNegativeButton(getString(R.string.Cancel), null)
                    .create();
            alertDialog.show();
        } else {
            // Запросить разрешение для записи
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITE_STORAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_OPEN_FILE_ACTIVITY : {
                // Установка нового пути к файлу обменных данных
                importPath = prefs.getString(PREFS_PATH, ""); // Если не выбран, то пустой
                if (importPath.equals("")) { // По умолчанию
                    File ext = Environment.getExternalStorageDirectory();
                    importPath = new File(ext, Environment.DIRECTORY_DOWNLOADS).getPath();
                }
                // Without a root view, only importPath is updated.
                if (v == null) return;
                TextView pathTV = (TextView) v.findViewById(R.id.filePath);
                pathTV.setText(importPath);
                // Runs before setDeviceButtons so that import enablement uses the new folder's
                // fileExists.
                setMessageLine(v);
                setDeviceButtons(v);
                break;
            }
            // The dialog's result code is ignored. The Drive buttons come back while an account is
            // signed in, but moreButton stays hidden.
            case REQUEST_IMPORT_DIALOG : {
                if (GoogleSignIn.getLastSignedInAccount(getContext()) == null) break;
                driveImportButton.setEnabled(true);
                driveExportButton.setEnabled(true);
                break;
            }
            // Re-enables both Drive buttons without checking whether anyone is signed in.
            case REQUEST_IMPORT_DRIVE_DIALOG : {
                driveImportButton.setEnabled(true);
                driveExportButton.setEnabled(true);
                break;
            }
            case REQUEST_ACCOUNT_PICKER : {
                // Backing out of the sign-in screen gives no intent; an empty one reads as a failed
                // sign-in.
                if (data == null) data = new Intent();
                // Установка в настройках имени аккаунта
                String accountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor ed = prefs.edit();
                ed.putString(PREFS_USER_ACCOUNT_NAME, accountEmail);
                ed.apply();

                // handleSignInResult updates the layout. A status code of 7 also shows the
                // internet-connection message.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                Status uploadStatus = result.getStatus();
                int statusCode = uploadStatus.getStatusCode();
                if (statusCode == 7) {
                    String message = getContext().getString(R.string.toastDriveExportInternet);
                    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            }
            case REQUEST_DATABASE_REPLACE_DIALOG : {
                // OK moves on to ImportDF, whose answer returns as REQUEST_IMPORT_DIALOG. On any
                // answer, onFileExportFinished gives back the Drive controls that a Drive import
                // locked.
                if (resultCode == Activity.RESULT_OK) {
                    ImportDF d = ImportDF.newInstance();
                    d.setTargetFragment(this, REQUEST_IMPORT_DIALOG);
                    d.show(getFragmentManager(), "importDF");
                }
                onFileExportFinished();
                break;
            }
            case REQUEST_OPEN_DRIVE_FILE : {
                // Обработка выбора файла
                if (resultCode == Activity.RESULT_OK) {
                    // Существующий файл базы данных на Google Drive
                    DriveId driveId = data.getParcelableExtra(
                            OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                    DriveFile file =  driveId.asDriveFile();
                    String stringId = driveId.encodeToString();
                    saveDriveFileId(stringId);
                    importContents(file);
                }
                break;
            }
            case REQUEST_SELECT_DRIVE_FILE : {
                // Обработка выбора файла для экспорта в Google Drive
                if (resultCode == Activity.RESULT_OK) {
                    // Существующий файл базы данных на Google Drive
                    DriveId driveId = data.getParcelableExtra(
                            OpenFileActivityOptions.EXTRA_RESPONSE_DRIVE_ID);
                    String stringId = driveId.encodeToString();
                    saveDriveFileId(stringId);
                }
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_WRITE_STORAGE : {
                // Проверка разрешений и выбор действий
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    String permission = permissions[i];
                    int result = grantResults[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && result == PackageManager.PERMISSION_GRANTED) {
                        // Stores the granted value and refreshes the icon, the message and the
                        // buttons. setMessageLine has to come before setDeviceButtons.
                        hasWriteStoragePermission = result;
                        View view = getView();
                        if (view == null) return;
                        ImageView imageView = (ImageView) view.findViewById(R.id.sdcardIcon);
                        imageView.setImageResource(R.drawable.ic_sdcard); // Теперь можно получить доступ к файлам
                        setMessageLine(view);
                        setDeviceButtons(view);
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleSignInClient = buildGoogleSignInClient();
        // Аккаунт Google и параметры доступа
        Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();
        task.addOnCompleteListener(getActivity(), new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                String accountEmail = "";
                boolean successed = false;
                // The task is read only after isSuccessful. getResult on a failed task throws.
                if (task.isSuccessful()) {
                    GoogleSignInAccount account = task.getResult();
                    accountEmail = account.getEmail();
                    successed = task.isSuccessful();
                    mDriveClient = Drive.getDriveClient(getActivity(), account);
                    mDriveResourceClient = Drive.getDriveResourceClient(getActivity(), account);
                }
                updateDriveLayout(successed, accountEmail);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view == null) {
            return;
        }
        setDeviceIcon(view); // Устройство
        setMessageLine(view);
        setDeviceButtons(view);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (driveSyncTask != null && driveSyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            driveSyncTask.cancel(false);
        }
    }

    /**
     * Launches the interactive sign-in. Its result is handled under REQUEST_ACCOUNT_PICKER.
     */
    private void signIn() {
        // Вход в аккаунт Google
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_ACCOUNT_PICKER);
    }

    /**
     * After sign-out completes, the layout switches to signed-out, which disables the Drive
     * actions.
     */
    private void signOut() {
        // Выход из аккаунта Google
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        updateDriveLayout(false, "");
                    }
                });
    }

    /**
     * On success, builds both Drive clients from the signed-in account before the layout enables
     * the buttons that use them.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("Drive", "handleSignInResult:" + result.isSuccess());
        String accountEmail = "";
        boolean successed = false;
        if (result.isSuccess()) {
            // авторизация была успешной, изменение состояние
            GoogleSignInAccount account = result.getSignInAccount();
            mDriveClient = Drive.getDriveClient(getActivity(), account);
            mDriveResourceClient = Drive.getDriveResourceClient(getActivity(), account);

            accountEmail = account.getEmail();
            successed = result.isSuccess();
        }
        updateDriveLayout(successed, accountEmail);
    }

    /**
     * logged decides whether the Drive actions are usable and which of sign-in and sign-out shows.
     * The sign-in button is re-enabled in both branches, undoing the disable from its click.
     */
    private void updateDriveLayout(boolean logged, String accountEmail) {
        // Изменение состояния Layout согласно статуса авторизации
        View view = getView();
        // If the view is already gone, the callback has nothing to update.
        if (view == null) return;
        if (logged) {
            // авторизация была успешной, изменение состояние
            TextView accountNameTextView = (TextView)view.findViewById(R.id.accountName);
            accountNameTextView.setText(accountEmail);
            Button signInButton = (Button)view.findViewById(R.id.signInButton);
            Button signOutButton = (Button)view.findViewById(R.id.signOutButton);
            signInButton.setVisibility(View.INVISIBLE);
            signInButton.setEnabled(true);
            signOutButton.setVisibility(View.VISIBLE);
            Button importButton = (Button)view.findViewById(R.id.driveImportButton);
            importButton.setEnabled(true);
            Button exportButton = (Button)view.findViewById(R.id.driveExportButton);
            exportButton.setEnabled(true);
            ColoredImageButton moreButton = (ColoredImageButton) view.findViewById(R.id.moreButton);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            TextView accountNameTextView = (TextView)view.findViewById(R.id.accountName);
            accountNameTextView.setText(accountEmail);
            Button signInButton = (Button)view.findViewById(R.id.signInButton);
            Button signOutButton = (Button)view.findViewById(R.id.signOutButton);
            signInButton.setVisibility(View.VISIBLE);
            signInButton.setEnabled(true);
            signOutButton.setVisibility(View.INVISIBLE);
            Button importButton = (Button)view.findViewById(R.id.driveImportButton);
            importButton.setEnabled(false);
            Button exportButton = (Button)view.findViewById(R.id.driveExportButton);
            exportButton.setEnabled(false);
            ColoredImageButton moreButton = (ColoredImageButton) view.findViewById(R.id.moreButton);
            moreButton.setVisibility(View.INVISIBLE);
        }
    }

    // Установка обработчиков нажатий, кнопок, их дизайна и действий
    private void setDriveButtons(View view) {
        Button signInButton = (Button)view.findViewById(R.id.signInButton),
                signOutButton = (Button)view.findViewById(R.id.signOutButton),
                importButton = (Button)view.findViewById(R.id.driveImportButton),
                exportButton = (Button)view.findViewById(R.id.driveExportButton);

        // Цвета
        int buttonsColor = ContextCompat.getColor(getContext(), R.color.almost_white),
                dividersColor = ContextCompat.getColor(getContext(), R.color.divider_grey),
                textsColor = exportButton.getTextColors().getDefaultColor();
        float pressBlind = 0.5F;

        // Оформление кнопки "Еще"
        ColoredImageButton moreButton = (ColoredImageButton) view.findViewById(R.id.moreButton);
        moreButton.setButtonColors(buttonsColor, dividersColor, pressBlind);
        moreButton.setImageColor(textsColor);

        moreButton.setOnClickListener(this);
        // Registering lets view.showContextMenu in onClick build the menu through
        // onCreateContextMenu.
        registerForContextMenu(moreButton);

        signInButton.setOnClickListener(this);
        signOutButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
    }

    @Override // Завершение получения данных с Google Диска
    public void onFileDownloadFinished() {
        DatabaseReplaceDF d = DatabaseReplaceDF.newInstance("Загрузка базы");
        d.setTargetFragment(this, REQUEST_DATABASE_REPLACE_DIALOG);
        d.show(getFragmentManager(), "DatabaseReplaceDF");
    }

    /**
     * Used as the common "Drive operation over" step for imports, exports and the offline or
     * not-found paths. While an account is signed in, it restores both Drive buttons and the
     * "more" button; a device import with nobody signed in leaves them off.
     */
    @Override // Завершение отправки данных на Google Диск
    public void onFileExportFinished() {
        if (GoogleSignIn.getLastSignedInAccount(getContext()) == null) return;
        driveImportButton.setEnabled(true);
        driveExportButton.setEnabled(true);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**
     * An empty preference means the public Downloads folder. A folder that is missing is created,
     * and if creation fails, Downloads is used instead. The folder is returned even if that last
     * mkdirs fails, so callers check it (copyDatabaseFromDevice uses canRead).
     */
    private File getDeviceExportFolder() {
        File exportFolder;
        String importPath = prefs.getString(PREFS_PATH, "");
        if (importPath.equals("")) {
            exportFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            exportFolder = new File(importPath);
        }
        if (!exportFolder.exists()) {
            if (!exportFolder.mkdirs()) {
                // Папку создать не удалось
                exportFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                exportFolder.mkdirs();
            }
        }
        return exportFolder;
    }

    /**
     * Reads fileName from the export folder, the same folder that export writes to, and overwrites
     * the staging Import.db in the app's database directory. It returns true only when the whole
     * copy finished. A missing folder, a missing file and an IOException each show a toast and
     * return false.
     */
    private boolean copyDatabaseFromDevice() {
        // Копирование файла с базой данных из заданного места
        boolean result = false;
        try {
            File exportFolder = getDeviceExportFolder();
            if (exportFolder.canRead()) {
                File exportFile = new File(exportFolder, fileName);
                if (exportFile.exists()) {
                    // Перенос файла в директорию приложения
                    FileInputStream is = new FileInputStream(exportFile);
                    FileOutputStream os = null;
                    try {
                        // This is the same staging path that importContents writes, so device and
                        // Drive imports hand the replace dialog the same file.
                        File dbPath = getContext().getDatabasePath("Import.db");
                        if (!dbPath.getParentFile().exists()) {
                            dbPath.getParentFile().mkdirs(); // Создать папку, если её нет
                        }
                        // append=false truncates any earlier staged import.
                        os = new FileOutputStream(dbPath, false);

                        byte[] buffer = new byte[1024];
                        int length;
                        // FileInputStream.read returns -1 at end of file, which ends the loop.
                        // Each pass writes only the bytes actually read.
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                        os.flush();
                        os.close();
                        is.close();
                        result = true;
                    } finally {
                        // The streams were already closed on success. These calls cover the
                        // exception path, and a second close of a file stream has no effect.
                        closeQuietly(os);
                        closeQuietly(is);
                    }
                } else {
                    // Файл не сущесвует
                    String message = "Отсутствует файл в папке " + exportFolder.getPath();
                    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
            } else {
                String message = "Нет доступа к папке " + exportFolder.getPath();
                Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast toast = Toast.makeText(getContext(), "Ошибка копирования.", Toast.LENGTH_SHORT);
            toast.show();
        }
        return result;
    }

    /**
     * Clears the stored id first, so a failed search leaves no stale id. It then looks for
     * non-trashed files with this title and MIME type, newest first, and writes into the first
     * match. If there is none, it creates a file in the Drive root and writes into that. Every
     * failure goes to onDriveFailure.
     */
    private void findAndExportDriveFile() {
        saveDriveFileId(""); // Сброс идентификатора

        // Сортировка результатов по дате изменения, чтобы выбрать самый свежий файл
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build();
        // Поиск файла
        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.TITLE, fileName),
                        Filters.eq(SearchableField.MIME_TYPE, fileMime),
                        Filters.eq(SearchableField.TRASHED, false)
                ))
                .setSortOrder(sortOrder)
                .build();

        Task<MetadataBuffer> queryTask = mDriveResourceClient.query(query);
        queryTask.addOnSuccessListener(getActivity(), new OnSuccessListener<MetadataBuffer>() {
            @Override
            public void onSuccess(MetadataBuffer metadataBuffer) {
                if (metadataBuffer.getCount() > 0) { // Готовый файл найден
                    // The DriveId is taken before release, because Metadata read from a
                    // MetadataBuffer must not be used after the buffer is released.
                    Metadata metadata = metadataBuffer.get(0);
                    DriveId driveId = metadata.getDriveId();
                    metadataBuffer.release();
                    // Запоминание идентификатора
                    saveDriveFileId(driveId.encodeToString());
                    DriveFile dbFile = driveId.asDriveFile();
                    // Отправить локальную базу в загруженный существующий файл на Диске
                    exportContents(dbFile);
                } else { // Подходящий файл не обнаружен, нужно его создать
                    metadataBuffer.release();
                    // Найти корневую папку диска
                    mDriveResourceClient.getRootFolder()
                            .continueWithTask(new Continuation<DriveFolder, Task<DriveFile>>() {
                                @Override
                                public Task<DriveFile> then(@NonNull Task<DriveFolder> task) throws Exception {
                                    // getResult throws if the root-folder lookup failed. That
                                    // fails the chained task, which then reaches the failure
                                    // listener below.
                                    DriveFolder rootFolder = task.getResult();
                                    MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                                            .setTitle(DRIVE_FILE_NAME)
                                            .setMimeType(fileMime)
                                            .build();
                                    // Создание нового файла
                                    return mDriveResourceClient.createFile(rootFolder, changeSet, null);
                                }
                            }).addOnSuccessListener(getActivity(),
                            new OnSuccessListener<DriveFile>() {
                                @Override
                                public void onSuccess(DriveFile driveFile) {
                                    // Сохранение идентификатора
                                    saveDriveFileId(driveFile.getDriveId().encodeToString());
                                    // Отправить данные в созданный файл
                                    exportContents(driveFile);
                                }})
                            .addOnFailureListener(getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    onDriveFailure(e);
                                }
                            });
                }
            }
        }).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                onDriveFailure(e);
            }
        });
    }

    /**
     * Same search as for export. It imports the newest match and remembers its id. With no match
     * it hands back the Drive buttons and asks the user to pick a file.
     */
    private void findAndImportDriveFile() {
        // Сортировка результатов по дате изменения, чтобы выбрать самый свежий файл
        SortOrder sortOrder = new SortOrder.Builder()
                .addSortDescending(SortableField.MODIFIED_DATE)
                .build();
        // Поиск файла
        Query query = new Query.Builder()
                .addFilter(Filters.and(
                        Filters.eq(SearchableField.TITLE, fileName),
                        Filters.eq(SearchableField.MIME_TYPE, fileMime),
                        Filters.eq(SearchableField.TRASHED, false)
                ))
                .setSortOrder(sortOrder)
                .build();

        mDriveResourceClient.query(query)
                .addOnSuccessListener(getActivity(), new OnSuccessListener<MetadataBuffer>() {
                    @Override
                    public void onSuccess(MetadataBuffer metadataBuffer) {
                        if (metadataBuffer.getCount() > 0) {
                            Metadata metadata = metadataBuffer.get(0);
                            DriveId driveId = metadata.getDriveId();
                            metadataBuffer.release();
                            saveDriveFileId(driveId.encodeToString());
                            DriveFile driveFile = driveId.asDriveFile();
                            importContents(driveFile);
                        } else {
                            metadataBuffer.release();
                            // Buttons come back before the dialog, so cancelling the dialog leaves
                            // the controls usable.
                            onFileExportFinished();
                            alertNeedOpenFile();
                        }
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        onDriveFailure(e);
                    }
                });
    }

    /**
     * A remembered id goes straight to writeConnectedDriveFile without a connectivity check.
     * Without an id, the search only runs when a network is connected; otherwise a toast appears
     * and the buttons come back.
     */
    private void exportDriveFile() {
        // Экспорт базы на Google Drive
        String driveFileId = prefs.getString("reserve.drive.file.id", "");
        if (driveFileId.isEmpty()) {  // Идентификатор файла еще не найден
            // Проверка Интернет-соединения
            ConnectivityManager cm = (ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnected();
            if (isConnected) { // Интернет подключен - идентификатор можно получить
                findAndExportDriveFile();
            } else {
                String message = getContext().getString(R.string.toastDriveExportInternet);
                Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                toast.show();
                onFileExportFinished();
            }
        } else { // Идентификатор файла уже получен ранее
            writeConnectedDriveFile(driveFileId);
        }
    }

    /**
     * Unlike export, the connectivity check comes before both branches. Offline, neither the
     * remembered id nor the search is tried.
     */
    private void importDriveFile() {
        // Проверка Интернет-соединения
        ConnectivityManager cm = (ConnectivityManager) getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            String driveFileId = prefs.getString("reserve.drive.file.id", "");
            if (driveFileId.isEmpty()) {
                findAndImportDriveFile();
            } else {
                readConnectedDriveFile(driveFileId);
            }
        } else {
            String message = getContext().getString(R.string.toastDriveExportInternet);
            Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
            toast.show();

            onFileExportFinished();
        }
    }

    /**
     * Opens the Drive file write-only and streams into it the database found by
     * MoneyDatabase.createDatabasePath from the "user.directory" preference and "Money.db". The
     * contents are then committed, and the outcome reaches onFileExportFinished or onDriveFailure.
     */
    private void exportContents(DriveFile file) {
        // Записать локальную базу данных в заданный файл на Google Диске
        mDriveResourceClient
                .openFile(file, DriveFile.MODE_WRITE_ONLY)
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                        DriveContents driveContents = task.getResult();
                        // Записать данные в содержимое файла
                        FileOutputStream os = (FileOutputStream) driveContents.getOutputStream();
                        try {
                            String directory = PreferenceManager.getDefaultSharedPreferences(getContext())
                                    .getString("user.directory", "");
                            File dbPath = MoneyDatabase.createDatabasePath(getContext(), directory, "Money.db");
                            if (dbPath.exists()) {
                                // Копирование файла базы данных в содержимое файла Диска
                                FileInputStream is = new FileInputStream(dbPath);
                                try {
                                    byte[] buffer = new byte[1024];
                                    int length;
                                    while ((length = is.read(buffer)) > 0) {
                                        os.write(buffer, 0, length);
                                    }
                                    os.flush();
                                    os.close();
                                    is.close();
                                } finally {
                                    closeQuietly(is);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            mDriveResourceClient.discardContents(driveContents);
                            throw e;
                        }
                        // This message appears before commitContents finishes. The Drive buttons
                        // come back when the commit succeeds or fails.
                        String message = getContext().getString(R.string.toastDriveExportDone);
                        Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                        toast.show();
                        // Сохранение записанного содержимого файла на Google Диске
                        return mDriveResourceClient.commitContents(driveContents, null);
                    }
                })
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        onFileExportFinished();
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        onDriveFailure(e);
                    }
                });
    }

    /**
     * Copies the Drive file's bytes into the staging Import.db, opens the replace dialog, and
     * discards the read-only contents. A read error discards them, rethrows, and reaches
     * onDriveFailure.
     */
    private void importContents(DriveFile file) {
        // Импортировать данные из заданного файла Google Диска
        mDriveResourceClient.openFile(file, DriveFile.MODE_READ_ONLY)
                .continueWithTask(new Continuation<DriveContents, Task<Void>>() {
                    @Override
                    public Task<Void> then(@NonNull Task<DriveContents> task) throws Exception {
                        DriveContents driveContents = task.getResult();
                        InputStream is = driveContents.getInputStream();
                        FileOutputStream os = null;
                        try {
                            // Перенос файла в директорию приложения
                            byte[] buffer = new byte[1024];
                            // Копирование во временный файл базы данных
                            File dbPath = getContext().getDatabasePath("Import.db");
                            // The database directory may not exist yet. mkdirs on an existing
                            // directory does nothing.
                            dbPath.getParentFile().mkdirs(); // Папка могла не быть создана

                            // Overwrites any earlier staged import rather than appending to it.
                            os = new FileOutputStream(dbPath, false);
                            int length;
                            while ((length = is.read(buffer)) > 0) {
                                os.write(buffer, 0, length);
                            }

                            os.flush();
                            os.close();
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            mDriveResourceClient.discardContents(driveContents);
                            throw e;
                        } finally {
                            closeQuietly(os);
                            closeQuietly(is);
                        }
                        // This continuation runs on the main thread, the default for
                        // continueWithTask without an executor, so it can show the dialog. The
                        // dialog's answer later restores the Drive buttons.
                        onFileDownloadFinished();

                        // Read-only contents have nothing to commit. Discarding them closes them,
                        // and the returned task ends the chain.
                        return mDriveResourceClient.discardContents(driveContents);
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        onDriveFailure(e);
                    }
                });
    }

    /**
     * Confirms the remembered file through a metadata lookup before writing to it. A status code
     * of 1502 falls back to a full search, which also resets the stored id. Other failures go to
     * onDriveFailure.
     */
    private void writeConnectedDriveFile(String driveFileId) {
        // Запись данных в ранее выбранный файл Google Drive
        DriveId driveId = DriveId.decodeFromString(driveFileId);
        DriveFile file = driveId.asDriveFile();
        Task<Metadata> getMetadataTask = mDriveResourceClient.getMetadata(file);
        getMetadataTask
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Metadata>() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        DriveId driveId = metadata.getDriveId();
                        DriveFile driveFile = driveId.asDriveFile();
                        exportContents(driveFile);
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 1502) {
                            // Файл недоступен
                            findAndExportDriveFile();
                        } else {
                            onDriveFailure(e);
                        }
                    }
                });
    }

    /**
     * Confirms the remembered file before reading it. A status code of 1502 gives back the buttons
     * and asks the user to pick a file; other failures go to onDriveFailure.
     */
    private void readConnectedDriveFile(String driveFileId) {
        // Чтение данных из ранее выбранного файла Google Drive
        DriveId driveId = DriveId.decodeFromString(driveFileId);
        DriveFile file = driveId.asDriveFile();
        Task<Metadata> getMetadataTask = mDriveResourceClient.getMetadata(file);
        getMetadataTask
                .addOnSuccessListener(getActivity(), new OnSuccessListener<Metadata>() {
                    @Override
                    public void onSuccess(Metadata metadata) {
                        DriveId driveId = metadata.getDriveId();
                        DriveFile driveFile = driveId.asDriveFile();
                        importContents(driveFile);
                    }
                })
                .addOnFailureListener(getActivity(), new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e instanceof ApiException && ((ApiException) e).getStatusCode() == 1502) {
                            // Файл недоступен
                            onFileExportFinished();
                            alertNeedOpenFile();
                        } else {
                            onDriveFailure(e);
                        }
                    }
                });
    }

    /**
     * commit writes synchronously, so the id is in preferences before the next step reads it. An
     * empty string stands for "no file chosen", and the export and import paths test for it.
     */
    private void saveDriveFileId(String driveFileId) {
        // Запоминание идентификатора
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("reserve.drive.file.id", driveFileId);
        ed.commit();
    }

    /**
     * Opens Drive's own chooser, limited to this title and MIME type (trashed files are not
     * excluded here). The pick comes back to onActivityResult under the given requestCode.
     */
    private void openDriveFileWithActivity(final int requestCode) {
        // Открыть существующий файл стандартными средствами Google Drive
        Filter filter = Filters.and(Filters.eq(SearchableField.TITLE, fileName),
                                    Filters.eq(SearchableField.MIME_TYPE, fileMime));
        OpenFileActivityOptions openOptions =
                new OpenFileActivityOptions.Builder()
                        .setSelectionFilter(filter)
                        .build();
        Task<IntentSender> task = mDriveClient.newOpenFileActivityIntentSender(openOptions);
        task.continueWith(new Continuation<IntentSender, Void>() {
            @Override
            public Void then(@NonNull Task<IntentSender> task) throws Exception {
                // getResult throws if building the chooser failed, so the chooser only starts when
                // an IntentSender was produced.
                startIntentSenderForResult(task.getResult(), requestCode, null, 0, 0, 0, null);
                return null;
            }
        });
    }

    /**
     * Offers to search Drive manually. The positive button opens the chooser whose result imports
     * the chosen file.
     */
    private void alertNeedOpenFile() {
        // Диалог предложения выбрать файл для импорта
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog alertDialog =
                builder.setMessage(getString(R.string.messageImportDrive))
                        .setPositiveButton("Найти", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openDriveFileWithActivity(REQUEST_OPEN_DRIVE_FILE);
                            }
                        })
                        .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setNegativeButton(getString(R.string.Cancel), null)
                        .create();
        alertDialog.show();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.moreButton : {
                getActivity().getMenuInflater().inflate(R.menu.context_menu_backup_drive,
                        menu);
                break;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.select_file_m : {
                // Открыть файл стандартными средствами Google Drive
                Task<Void> task = mDriveClient.requestSync().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        openDriveFileWithActivity(REQUEST_SELECT_DRIVE_FILE);
                    }
                });
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    private boolean isValidDatabase() {
        return false;
    }

    // Сообщение об ошибке операции с Google Диском и возврат кнопок
    private void onDriveFailure(Exception e) {
        // Logs the error, shows a generic copy-error toast, and gives back the Drive controls
        // through onFileExportFinished.
        e.printStackTrace();
        Toast toast = Toast.makeText(getContext(), "Ошибка копирования.", Toast.LENGTH_LONG);
        toast.show();
        onFileExportFinished();
    }

    /**
     * Accepts null for streams that never opened. A close failure is only logged, so it cannot
     * hide an exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
