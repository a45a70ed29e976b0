/*
 * An Android screen for creating a new contact or editing an existing one. onCreate checks the
 * contacts permission and then either opens the form at once or starts a contact picker whose
 * result reopens it. openTCScreen loads the contact or builds a blank one, fills the name and
 * company fields, and rebuilds the phone, email and address rows from the contact's lists. Each
 * row's listeners get this activity and the live list, so edits change the contact directly. Photo
 * requests come back through onActivityResult, which keeps the chosen image as JPEG bytes in
 * imageBytes. Saving starts a background thread and closes the screen straight away.
 */
package com.oblezo.android.pico.addcontact;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblezo.android.contacts.Contact;
import com.oblezo.android.contacts.ContactEmail;
import com.oblezo.android.contacts.ContactPhone;
import com.oblezo.android.contacts.ContactReader;
import com.oblezo.android.contacts.PostalAddress;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.BaseToolbarActivity;
import com.oblezo.android.pico.ContactListStandAloneActivity;
import com.oblezo.android.pico.PicoUtils;
import com.oblezo.android.pico.ViewIds;
import com.oblezo.android.pico.LayoutIds;
import com.oblezo.android.pico.StringIds;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.fragments.ContactDataType;
import com.oblezo.android.pico.fragments.ContactListScreenType;
import com.oblezo.android.pico.listener.PermissionManager;
import com.oblezo.log.AppLogger;
import com.oblezo.device.DeviceInfo;
import com.oblezo.ui.GuiUtils;
import com.oblezo.permission.Permission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddContactActivity extends BaseToolbarActivity {

    /**
     * Intent extra keys. CONTACT_ID carries the contact id as a string, NUMBER a phone number
     * placed in a new first row, IS_ADD picks add mode (default true), and CAMARA decides whether
     * the photo area is shown (default true).
     */
    public static final String CONTACT_ID = "CONTACT_ID";
    public static final String NUMBER = "NUMBER";
    public static final String IS_ADD = "IS_ADD";
    public static final String CAMARA = "CAMARA";
    private static final String TAG = "AddContactActivity";
    ImageView contactImage;
    /**
     * Set by createCropIntent. cropFile is recreated empty each time, and cropUri is read by the
     * 118 result branch, which falls back to the result's data URI when cropUri is null.
     */
    private File cropFile;
    private Uri cropUri;
    /**
     * Parsed with Long.valueOf in openTCScreen. An empty or non-numeric value leaves the id at -1,
     * so no contact is loaded.
     */
    private String contactId = "";
    /**
     * Created or loaded in openTCScreen. Row listeners and SaveClickListener work on this object
     * and its lists.
     */
    Contact contact = null;
    private final int thumbnailSize = 300;
    /**
     * The most recently chosen photo, re-encoded as JPEG at quality 100 by onActivityResult.
     */
    byte[] imageBytes;
    /**
     * When this is non-null at destroy time, onDestroy starts an AddContactTempFileRemover thread.
     */
    Uri imageUri;
    TextView nameView;
    boolean isAddMode;
    /**
     * Only created when helperEnabled is true, otherwise it stays null, so every use below is
     * guarded by that flag.
     */
    AddContactClickListener addressHelper;
    /**
     * When true, this hides the add controls, the photo layout, the family name field and the
     * phone remove buttons.
     */
    boolean readOnly = false;
    private String phoneNumber = "";
    /**
     * Together with phoneNumber, this makes the prefilled phone row get inserted at most once.
     * Both are cleared after insertion, so running openTCScreen again after a picker result adds
     * no second row.
     */
    boolean needsPhoneRow = true;
    /**
     * Fixed at construction from DeviceInfo.isLegacySdk(). It is false on legacy SDKs, and then
     * the account helper is never used.
     */
    final boolean helperEnabled;

    public AddContactActivity() {
        helperEnabled = !DeviceInfo.isLegacySdk();
    }

    /**
     * Shows the drawable as given unless the roundContactPhotos flag resource is set. In that case
     * it is converted to a round bitmap and back to a drawable first.
     */
    private void showContactImage(ImageView image, Drawable drawable) {
        AppLogger.debug(TAG, "showContactImage");
        image.setImageDrawable(PicoUtils.getFlagResource(StringIds.roundContactPhotos) ? GuiUtils.bitmapToDrawable(AddContactActivity.this, GuiUtils.drawableToRoundBitmap(drawable)) : drawable);
    }

    /**
     * Lists the platform's postal address types. The listener gets the row index, the type button
     * and the same array, so it can map the chosen position back to a label.
     */
    void showAddressTypeDialog(Button button, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.defaultLabel));
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.postalAddressTypes);
        builder.setItems(types, new AddContactOtherLabelDialogListener(this, index, button, types));
        builder.create().show();
    }

    // saves in the background, then closes the screen
    void saveContact(Contact contactToSave) {
        // The runnable holds contactToSave, and finish() does not wait for it, so the save may
        // complete after this activity is gone.
        new Thread(new AddContactSaveRunnable(this, contactToSave)).start();
        GuiUtils.hideKeyboard(this, contactImage);
        // Sets the static ContactDetailsActivity.refreshNeeded flag before finishing.
        ContactDetailsActivity.refreshNeeded = true;
        finish();
    }

    /**
     * Clears the address container and inflates one row per address not marked deleted. The index
     * i runs over the full list, deleted entries included. Each row's listeners get the full list
     * and the entry itself.
     */
    void populateAddresses(final List addresses) {
        LinearLayout layout = (LinearLayout) findViewById(ViewIds.addressesLayout);
        layout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < addresses.size(); i++) {
            PostalAddress address = (PostalAddress) addresses.get(i);
            // Deleted entries stay in the list but get no row.
            if (address.isDeleted) {
                continue;
            }
            // Inflated with a null parent, so the row takes no layout params from the container
            // until addView.
            View row = inflater.inflate(toRtlLayout(LayoutIds.contactFieldRow), null);
            Button button = (Button) row.findViewById(ViewIds.fieldTypeButton);
            button.setText(address.getTypeLabel());
            button.setOnClickListener(new DeviceClickListener(this, button, addresses, address));

            EditText editText = (EditText) row.findViewById(ViewIds.fieldValueEdit);
            editText.setText(address.getFormattedAddress());
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.addTextChangedListener(new NameTextWatcher(this, address));
            if (i == addresses.size()) {
                editText.requestFocus();
            } else {
                // Rows that don't take focus have their focus cleared and the soft keyboard hidden
                // for their window token.
                editText.clearFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }

            // The remove button is shown on every address row whatever readOnly says, unlike phone
            // rows.
            ImageButton imgButton = (ImageButton) row.findViewById(ViewIds.fieldRemoveButton);
            imgButton.setOnClickListener(new RemoveClickListener(this, address, addresses));
            imgButton.setVisibility(View.VISIBLE);
            layout.addView(row);
        }
    }

    void showEmailTypeDialog(Button button, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.defaultLabel));
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.emailAddressTypes);
        builder.setItems(types, new AddContactEmailLabelDialogListener(this, index, button, types));
        builder.create().show();
    }

    /**
     * Rebuilds the email rows the same way populateAddresses does: it skips deleted entries and
     * passes the list and entry to the type, text and remove listeners.
     */
    void populateEmails(final List list) {
        LinearLayout emailLayout = (LinearLayout) findViewById(ViewIds.emailsLayout);
        emailLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < list.size(); i++) {
            ContactEmail contactEmail = (ContactEmail) list.get(i);
            if (contactEmail.isDeleted) {
                continue;
            }
            View emailRow = inflater.inflate(toRtlLayout(LayoutIds.contactFieldRow), null);
            Button button = (Button) emailRow.findViewById(ViewIds.fieldTypeButton);
            button.setText(contactEmail.getTypeLabel());
            button.setOnClickListener(new AddContactPhoneTypeListener(this, button, list, contactEmail));

            EditText editText = (EditText) emailRow.findViewById(ViewIds.fieldValueEdit);
            editText.setText(contactEmail.getAddress());
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            editText.addTextChangedListener(new AddContactPhoneTextWatcher(this, contactEmail));
            if (i == list.size()) {
                editText.requestFocus();
            } else {
                editText.clearFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            ImageButton imgButton = (ImageButton) emailRow.findViewById(ViewIds.fieldRemoveButton);
            imgButton.setOnClickListener(new AddContactPhoneDoneListener(this, contactEmail, list));
            imgButton.setVisibility(View.VISIBLE);

            emailLayout.addView(emailRow);
        }
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks. For example, a 2500-byte image is
     * read as 1024, 1024 and 452 bytes, then read returns -1. If the URI cannot be opened or a
     * read fails, it returns null.
     */
    private byte[] readImageBytes(Uri contentUri) {
        try {
            // read the image from the URI
            InputStream is = getContentResolver().openInputStream(contentUri);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte temp[] = new byte[1024];
            int read = 0;
            while ((read = is.read(temp)) != -1) {
                bos.write(temp, 0, read);
            }
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Phone type chooser built from the platform phoneTypes array. It is wired like the address
     * and email dialogs.
     */
    void showPhoneTypeDialog(Button button, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.defaultLabel));
        String[] types = AppContext.getContext().getResources().getStringArray(android.R.array.phoneTypes);
        builder.setItems(types, new AddContactPhoneLabelDialogListener(this, index, button, types));
        builder.create().show();
    }

    /**
     * Rebuilds the phone rows like the other populate methods, but fetches the inflater for each
     * row and hides the remove button in read-only mode.
     */
    final void populatePhones(final List list) {
        LinearLayout phonesLayout = (LinearLayout) findViewById(ViewIds.phonesLayout);
        phonesLayout.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            ContactPhone current = (ContactPhone) list.get(i);
            if (current.isDeleted) {
                continue;
            }
            LinearLayout phoneRow = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(toRtlLayout(LayoutIds.contactFieldRow), null);
            Button button = (Button) phoneRow.findViewById(ViewIds.fieldTypeButton);
            button.setText(current.getTypeLabel());
            button.setOnClickListener(new AddContactEmailTypeListener(this, button, list, current));

            EditText editText = (EditText) phoneRow.findViewById(ViewIds.fieldValueEdit);
            editText.setText(current.getNumber());
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            editText.addTextChangedListener(new AddContactEmailTextWatcher(this, current));
            if (i == list.size()) {
                editText.requestFocus();
            } else {
                editText.clearFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            ImageButton imgButton = (ImageButton) phoneRow.findViewById(ViewIds.fieldRemoveButton);
            imgButton.setOnClickListener(new AddContactEmailDoneListener(this, current, list));
            if (readOnly) {
                imgButton.setVisibility(View.GONE);
            } else {
                imgButton.setVisibility(View.VISIBLE);
            }

            phonesLayout.addView(phoneRow);
        }
    }

    /**
     * Builds the whole form. contactId, isAddMode and phoneNumber must be set first. It is called
     * from onCreate and again from the 233 picker result, so it rebinds listeners and rebuilds
     * rows each time.
     */
    final void openTCScreen() {
        final EditText nameEdit = (EditText) findViewById(ViewIds.givenNameEdit);
        final EditText familyEdit = (EditText) findViewById(ViewIds.familyNameEdit);
        final EditText emailEdit = (EditText) findViewById(ViewIds.companyEdit);
        final EditText jobEdit = (EditText) findViewById(ViewIds.companyTitleEdit);

        contactImage = (ImageView) findViewById(ViewIds.contactImage);

        final LinearLayout saveLayout = (LinearLayout) findViewById(ViewIds.photoLayout);

        Button save = (Button) findViewById(ViewIds.saveButton);
        Button cancel = (Button) findViewById(ViewIds.cancelButton);
        boolean showCamara = getIntent().getBooleanExtra(CAMARA, true);

        ((ImageView)findViewById(ViewIds.addPhoneImage)).setOnClickListener(new AddContactPhoneListener(this));
        // The add-phone listener is set before this check, and in read-only mode its image is
        // hidden, along with the email and address add layouts.
        if (readOnly) {
            ((ImageView)findViewById(ViewIds.addPhoneImage)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(ViewIds.addEmailLayout)).setVisibility(View.GONE);
            ((LinearLayout) findViewById(ViewIds.addAddressLayout)).setVisibility(View.GONE);
        }
        ((ImageView) findViewById(ViewIds.addEmailImage)).setOnClickListener(new AddContactAddPhoneListener(this));
        ((ImageView) findViewById(ViewIds.addAddressImage)).setOnClickListener(new AddContactAddOtherListener(this));
        cancel.setOnClickListener(new AddContactCancelListener(this));

        // An empty contactId makes Long.valueOf throw, which is caught, so the id stays -1 and
        // nothing is loaded. A value of "42" loads contact 42 through ContactReader.
        long idLong = -1L;
        try {
            idLong = Long.valueOf(contactId);
        } catch (Throwable e) {
        }
        if (idLong != -1L) {
            contact = ContactReader.getContact(idLong);
        }

        // Edit mode needs a loaded contact with a display name, otherwise the screen closes before
        // any field is filled.
        if ((!isAddMode) && ((contact == null) || (contact.getDisplayName() == null))) {
            finish();
            return;
        }
        // In add mode with nothing loaded, the form works on a blank contact with contact id -1,
        // an empty display name and photo id -1.
        if (contact == null) {
            contact = new Contact();
            contact.setContactId(-1);
            contact.setDisplayName("");
            contact.setPhotoId(-1);
        }
        // The addresses are only logged here, and the list is not changed.
        Iterator iterator = contact.getPostalAddresses().iterator();
        while (iterator.hasNext()) {
            PostalAddress postalAddress = (PostalAddress) iterator.next();
            AppLogger.debug("aaa", "address: " + postalAddress);
        }
        AppLogger.debug(TAG, "native contact id " + contact.getContactId());
        AppLogger.debug(TAG, "native contact raw id " + contact.getRawId());


        // The save listener gets the given name, family name, company and company title fields and
        // reads them when clicked.
        save.setOnClickListener(new SaveClickListener(this, nameEdit, familyEdit, emailEdit, jobEdit));
        contactImage.setOnClickListener(new ActionClickListener(this));

        // The photo layout shows only when the CAMARA extra is true and the screen is not
        // read-only.
        if ((!showCamara) || (readOnly)) {
            saveLayout.setVisibility(View.GONE);
        } else {
            saveLayout.setVisibility(View.VISIBLE);
        }
        if ((readOnly)) {
            familyEdit.setVisibility(View.GONE);
        }

        if (contact != null) {
            nameEdit.setText(contact.getNameGiven());
            familyEdit.setText(contact.getNameFamily());
            emailEdit.setText(contact.getCompany());
            jobEdit.setText(contact.getCompanyTitle());
        }
        // The phones list must be non-null before the prefilled row is inserted below.
        if (contact.getPhones() == null) {
            contact.setPhones(new ArrayList<ContactPhone>());
        }
        // A row goes in when a NUMBER extra was given or in add mode. For example, NUMBER "123" in
        // edit mode puts that number first; in add mode a row is added even with no number. It
        // goes at index 0 so it shows at the top.
        if (needsPhoneRow && ((phoneNumber != null && !phoneNumber.equals("")) || isAddMode)) {
            AppLogger.debug(TAG, "Initgui adding new phone row");
            contact.getPhones().add(0, new ContactPhone(1, phoneNumber));
            phoneNumber = null;
            needsPhoneRow = false;
        }
        // The rows are built after the insertion above, so the prefilled row appears in the phone
        // list.
        populatePhones(contact.getPhones());
        populateEmails(contact.getEmails());
        populateAddresses(contact.getPostalAddresses());

        if (contact != null) {
            // Points the helper at the contact's account name and type.
            if (helperEnabled) {
                addressHelper.init(contact.getAccountName(), contact.getAccountType());
            }
            // A stored photo longer than one byte is decoded at thumbnailSize for both dimensions.
            // Otherwise, with the round flag set, the layout's default image is rounded in place.
            if (contact.getPhoto() != null && contact.getPhoto().length > 1) {
                BitmapDrawable bitmap = GuiUtils.decodeScaledDrawable(contact.getPhoto(), thumbnailSize, thumbnailSize);
                showContactImage(contactImage, bitmap);
            } else if (PicoUtils.getFlagResource(StringIds.roundContactPhotos)) {
                Drawable dr = contactImage.getDrawable();
                Bitmap rawPhoto = GuiUtils.drawableToRoundBitmap(dr);
                Drawable roundPhoto = GuiUtils.bitmapToDrawable(AddContactActivity.this, rawPhoto);
                contactImage.setImageDrawable(roundPhoto);
            }
        }

        // Shows the contact's account name, or the default label when it has none.
        if (contact != null && contact.getAccountName() != null) {
            nameView.setText(contact.getAccountName());
        } else {
            nameView.setText(getString(StringIds.defaultLabel));
        }
    }

    void showPhotoDialog() {
        // Option order matters: index 0 is the gallery and index 1 the camera, as the dialog
        // listener receives them.
        CharSequence[] options = {getString(StringIds.photoFromGallery), getString(StringIds.photoFromCamera)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringIds.photoDialogTitle));
        builder.setIcon(android.R.drawable.ic_media_play);
        builder.setItems(options, new AddContactPhotoDialogListener(this));
        builder.create().show();
    }

    /**
     * Gallery and camera both use request code 117. onActivityResult tells them apart by whether
     * the result carries a URI or a "data" bitmap.
     */
    void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 117);
    }

    void captureImage() {
        startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 117);
    }

    // Builds a square crop intent for the given image
    public final Intent createCropIntent(Uri uri) {
        // Returns null if the crop file cannot be created.
        Intent cropI = null;
        try {
            cropFile = new File(ContentSharingUtils.getOutputPath(this, ContentType.CROP2));
            // Deleting and then recreating the file leaves an empty output file. createNewFile may
            // throw IOException, which leads to a null return.
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();

            cropI = new Intent("com.android.camera.action.CROP");
            cropI.setDataAndType(uri, "image/*");
            cropI.putExtra("crop", "true");
            cropI.putExtra("aspectX", 1);
            cropI.putExtra("aspectY", 1);
            final int THUMBNAIL_SIZE = 300;
            cropI.putExtra("outputX", THUMBNAIL_SIZE);
            cropI.putExtra("outputY", THUMBNAIL_SIZE);

            PicoUtils.getHomePackageName(AddContactActivity.this);
            // When PicoUtils.isDefaultLauncher is true, the cropped bitmap is asked for inline
            // through "return-data", which the 118 branch reads from the "data" extra. Otherwise
            // the output goes to cropUri, which that branch reads through readImageBytes.
            if ((PicoUtils.isDefaultLauncher(AddContactActivity.this))) {
                AppLogger.debug("aaa", "with crop bug");
                cropI.putExtra("return-data", true);
            } else {
                AppLogger.debug("aaa", "no crop bug");
                // saves cropped version to cropFile
                cropUri = ContentSharingUtils.toMediaUri(this, cropFile, ContentType.IMAGE);
                cropI.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            }
        } catch (IOException ex) {
            cropI = null;
        }

        return cropI;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are ignored, except request 233, where a null result closes the
        // screen. resultCode is not checked in any branch.
        Bitmap b;
        if (data != null) {
            // Prefers a bitmap in the "data" extra. Otherwise it reads bytes from cropUri, or from
            // the result URI when cropUri is null, then decodes them and re-encodes them as JPEG
            // so imageBytes always holds JPEG data.
            if (requestCode == 118) {
                // get data from the image returned...
                b = (Bitmap) data.getParcelableExtra("data");
                if (b != null) {
                    BitmapDrawable bd2 = new BitmapDrawable(AppContext.getContext().getResources(), b);
                    showContactImage(contactImage, bd2);
                    // extract the bytes..
                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    imageBytes = bos.toByteArray();
                } else {
                    if (cropUri == null) {
                        cropUri = data.getData();
                    }
                    // load the cropped file
                    if (cropUri != null) {
                        // read the image from the URI
                        imageBytes = readImageBytes(cropUri);
                        // if we succeded in reading the data from the URI
                        if (imageBytes != null && imageBytes.length > 0) {
                            b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            showContactImage(contactImage, new BitmapDrawable(AppContext.getContext().getResources(), b));
                            // extract the bytes..
                            final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            imageBytes = bos.toByteArray();
                        }
                    }
                }
            }
            // A result with a URI is handed to a KillReceiver task with that URI. A result without
            // one, such as a camera thumbnail, is taken from the "data" extra and compressed here.
            if (requestCode == 117) {
                // get data from the image returned...
                Uri uri = data.getData();
                if (uri != null) {
                    new KillReceiver(this, uri).execute();
                } else {
                    b = (Bitmap) data.getParcelableExtra("data");
                    if (b != null) {
                        showContactImage(contactImage, new BitmapDrawable(AppContext.getContext().getResources(), b));
                        // extract the bytes..
                        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        imageBytes = bos.toByteArray();
                    }
                }
            }
            // The picker returns a "contact_id" long. A missing id gives the default -1, which
            // becomes "-1" and closes the screen; any other id opens the form for that contact.
            if (requestCode == 233) {
                contactId = String.valueOf(data.getLongExtra("contact_id", -1));
                if (contactId.equals("-1")) {
                    finish();
                } else {
                    openTCScreen();
                }
            }
        } else //contact selection canceled
        if (requestCode == 233) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppContext is configured here if needed, because the dialog helpers read resources
        // through AppContext.getContext().
        super.onCreate(savedInstanceState);

        if (AppContext.getContext() == null) {
            AppContext.configure(getApplicationContext(), false);
        }
        setContentView(LayoutIds.addContact);
        // Read before the permission check. This can be null when no NUMBER extra is passed.
        phoneNumber = getIntent().getStringExtra(NUMBER);

        if (helperEnabled) {
            addressHelper = new AddContactClickListener(this);
        }

        // Without the contacts permission the screen closes before any view is bound.
        if (!PermissionManager.getInstance().isGranted(Permission.CONTACTS)) {
            finish();
            return;
        }

        nameView = (TextView) findViewById(ViewIds.accountNameText);
        isAddMode = getIntent().getBooleanExtra(IS_ADD, true);
        // Add mode opens the form right away. The account dialog is only shown when the phone
        // permission is also granted.
        if (isAddMode) {
            openTCScreen();
            if (PermissionManager.getInstance().isGranted(Permission.PHONE)) {
                TelephonyManager teleManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                teleManager.getSubscriberId();

                int size = 2;
                if (helperEnabled) {
                    addressHelper.init();
                    // The account dialog lists a default entry, one entry per helper account, and
                    // a cancel entry. Without the helper that gives 2 items.
                    size = 2 + addressHelper.getCount();
                }
                CharSequence[] items = new CharSequence[size];

                items[0] = getString(StringIds.defaultLabel);
                if (helperEnabled) {
                    // With three helper accounts, j runs from 0 to 2 and fills items 1 to 3,
                    // leaving item 4 for the cancel label set below.
                    for (int j = 0; j < addressHelper.getCount(); j++) {
                        items[j + 1] = addressHelper.getLabel(j);
                    }
                }
                items[items.length - 1] = getString(StringIds.cancelLabel);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(StringIds.accountDialogTitle));
                builder.setItems(items, new AddContactTypeDialogListener(this, items));

                AlertDialog dialog = builder.create();
                // The key listener on the dialog handles keys such as back while the account
                // choice is open.
                dialog.setOnKeyListener(new AddContactBackKeyListener(this));
                dialog.show();
            }
        } else {
            // Edit mode without CONTACT_ID starts the native contact list asking for a contact id
            // (request 233). The form is only built when that result arrives.
            contactId = getIntent().getStringExtra(CONTACT_ID);
            if (contactId == null) {
                contactId = "";
                Intent i = new Intent(AddContactActivity.this, ContactListStandAloneActivity.class);
                i.putExtra("contact_result_type", ContactDataType.CONTACT_ID);
                i.putExtra("screenType", ContactListScreenType.NATIVE.toString());
                startActivityForResult(i, 233);
            } else {
                openTCScreen();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The temp-file removal runs on its own thread. System.gc() is only a hint to the runtime.
        if (imageUri != null) {
            (new Thread(new AddContactTempFileRemover(this))).start();
        }
        System.gc();
        super.onDestroy();
    }


}
