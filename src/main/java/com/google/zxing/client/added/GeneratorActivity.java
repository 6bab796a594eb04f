package com.google.zxing.client.added;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Contents;
import com.google.zxing.client.android.share.BookmarkPickerActivity;

import java.util.ArrayList;
import java.util.List;

import qr.barcode.scanner.dolphin.R;

/**
 * This is the menu of content types to encode as a QR code. Row positions must match the order of
 * list and of the icons in myadapter.
 */
public class GeneratorActivity extends ListActivity {

	/**
	 * These are column indices into METHODS_PROJECTION: 1 is "kind" and 2 is "data".
	 */
	private static final int METHODS_DATA_COLUMN = 2;
	private static final int METHODS_KIND_COLUMN = 1;
	public static final String TEXT = "text";
	public static final String HTTP = "URI:";
	public static final String BOOK_MARK = "book mark";
	public static final String PHONE = "phone";
	public static final String E_MAIL = "E-Mail";
	public static final String CLICK_TYPE = "click_type";
	private Button mButton, url_button, bookmark, contacts;
	private static final String[] list = { "Free Text", "URI", "Book Mark",
			"Contacts", "E-Mail" };
	private static final String[] PHONES_PROJECTION = new String[] {
			"_id", "number" };

	/** 电话号码列 **/
	private static final int PHONES_NUMBER_COLUMN = 1;

	private static final String[] METHODS_PROJECTION = new String[] {
			"_id", "kind", "data", };
	private static final String TAG = GeneratorActivity.class.getSimpleName();
	private static final int PICK_BOOKMARK = 0;
	private static final int PICK_APP = 1;
	private static final int PICK_CONTACT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new myadapter(this));
		getListView().setBackgroundResource(R.drawable.bg);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView()
				.setDivider(getResources().getDrawable(R.drawable.line));

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent;
		// Positions follow list: 0 free text, 1 URI, 2 bookmark, 3 contacts, 4 e-mail.
		switch (position) {
		case 0:
			// Text and URI rows open the encoder without ENCODE_DATA; CLICK_TYPE carries the
			// chosen row type.
			intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(CLICK_TYPE, TEXT);
			intent.putExtra("ENCODE_TYPE",
					"TEXT_TYPE");
			intent.putExtra("ENCODE_FORMAT",
					BarcodeFormat.QR_CODE.toString());
			startActivity(intent);
			break;
		case 1:
			intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(CLICK_TYPE, HTTP);
			intent.putExtra("ENCODE_TYPE",
					"TEXT_TYPE");
			intent.putExtra("ENCODE_FORMAT",
					BarcodeFormat.QR_CODE.toString());
			startActivity(intent);

			break;
		case 2:
			// call book mark interface
			intent = new Intent(Intent.ACTION_PICK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(CLICK_TYPE, BOOK_MARK);
			// An explicit class name sends the pick to this app's bookmark picker. The result
			// comes back under PICK_BOOKMARK.
			intent.setClassName(this, BookmarkPickerActivity.class.getName());
			startActivityForResult(intent, PICK_BOOKMARK);

			break;
		case 3:
			// call contact interface
			intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("ENCODE_TYPE",
					"CONTACT_TYPE");
			startActivityForResult(intent, PICK_CONTACT);
			break;
		case 4:
			intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra(CLICK_TYPE, E_MAIL);
			intent.putExtra("ENCODE_TYPE",
					"EMAIL_TYPE");
			intent.putExtra("ENCODE_FORMAT",
					BarcodeFormat.QR_CODE.toString());
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	private void test(Uri uri) {
		getContentResolver()
				.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
						new String[] { uri.getLastPathSegment() }, null);
		List<String> number = new ArrayList<String>();
	}
	
	private class myadapter extends BaseAdapter {
		private final Bitmap mIcon1;
		private final Bitmap mIcon2;
		private final Bitmap mIcon3;
		private final Bitmap mIcon4;
		private final Bitmap mIcon5;
		private final LayoutInflater mInflater;

		public myadapter(Context context) {
			mInflater=LayoutInflater.from(context);
			mIcon1 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_free_text);
			mIcon2 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_url);
			mIcon3 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_bookmark);
			mIcon4 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_contacts);
			mIcon5 = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_email);
		}

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated once and then reused; the ViewHolder keeps their child views.
				convertView = mInflater.inflate(
						R.layout.generator_list, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView
						.findViewById(R.id.generator_text);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.generator_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(list[position]);

			// The icon is chosen by position. getCount is list.length, 5, so positions stay within
			// 0 to 4.
			switch (position) {
			case 0:
				holder.icon.setImageBitmap(mIcon1);
				break;
			case 1:
				holder.icon.setImageBitmap(mIcon2);
				break;
			case 2:
				holder.icon.setImageBitmap(mIcon3);
				break;
			case 3:
				holder.icon.setImageBitmap(mIcon4);
				break;
			case 4:
				holder.icon.setImageBitmap(mIcon5);
				break;
			}
			return convertView;
		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled picks are ignored. PICK_APP shares the bookmark path, and both read the "url"
		// extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_BOOKMARK:
			case PICK_APP:
				// Data is the bookmark Intent
				showTextAsBarcode(intent.getStringExtra("url"));
				break;
			case PICK_CONTACT:
				showContactAsBarcode(intent.getData());
				break;
			}
		}
	}

	private void showTextAsBarcode(String text) {
		Intent intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
		intent.putExtra("ENCODE_DATA", text);
		intent.putExtra(CLICK_TYPE,BOOK_MARK);
		intent.putExtra("ENCODE_FORMAT",
				BarcodeFormat.QR_CODE.toString());
		startActivity(intent);
	}

	private void showContactAsBarcode(Uri contactUri) {
		// A pick without data shows nothing.
		if (contactUri == null) {
			return; // Show a toast here?
		}

		ContentResolver resolver = getContentResolver();

		Cursor cursor = null;
		try {
			cursor = resolver.query(contactUri, null, null, null, null);
		} catch (IllegalArgumentException iae) {

			// query throws IllegalArgumentException for an unsupported URI; nothing is shown then.
			return;
		}

		Bundle bundle = new Bundle();

		// Nothing is launched if the contact row is missing.
		if (cursor != null && cursor.moveToFirst()) {
			// Display name
			int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			if (nameIndex >= 0) {
				String name = cursor.getString(nameIndex);
				if (name != null && name.length() > 0) {
					bundle.putString("name", massageContactData(name));
				}
			}

			cursor.close();
			
			// The contact ID is the picked URI's last path segment, e.g. .../contacts/42 gives
			// "42".
			Cursor phones = getContentResolver()
					.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
							new String[] { contactUri.getLastPathSegment() }, null);
			List<String> number = new ArrayList<String>();
			int foundPhone = 0;
			while (phones.moveToNext()) {
				String phoneNumber = phones.getString(phones
						.getColumnIndex( Phone.NUMBER));
				number.add(phoneNumber);
				// Numbers beyond the length of Contents.PHONE_KEYS are read but not bundled; keys
				// are filled in order.
				if (foundPhone < Contents.PHONE_KEYS.length) {
					bundle.putString(Contents.PHONE_KEYS[foundPhone],
							massageContactData(phoneNumber));
					foundPhone++;
				}
			}
			phones.close();

			int foundEmail = 0;
			Cursor emails = resolver.query( Email.CONTENT_URI, null,
					Email.CONTACT_ID + "=?",
					new String[] { contactUri.getLastPathSegment() }, null);
			while (emails.moveToNext()) {
				String emailAddress = emails.getString(emails
						.getColumnIndex(Email.DATA));

				// E-mails are capped the same way by EMAIL_KEYS.
				if (foundEmail < Contents.EMAIL_KEYS.length) {
					bundle.putString(Contents.EMAIL_KEYS[foundEmail],
							massageContactData(emailAddress));
					foundEmail++;
				}
			}
			emails.close();
			Intent intent = new Intent("com.google.iac.client.android.dolphin.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			intent.putExtra("ENCODE_TYPE",
					"CONTACT_TYPE");
			intent.putExtra(CLICK_TYPE, PHONE);
			// The bundle goes as ENCODE_DATA with CONTACT_TYPE; "name" is present only when
			// non-empty.
			intent.putExtra("ENCODE_DATA", bundle);
			intent.putExtra("ENCODE_FORMAT",
					BarcodeFormat.QR_CODE.toString());
			startActivity(intent);
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Line breaks become spaces, so "a\r\nb" turns into "a  b" with two spaces.
	 */
	private static String massageContactData(String data) {
		// Replace line breaks with spaces
		if (data.indexOf('\n') >= 0) {
			data = data.replace("\n", " ");
		}
		if (data.indexOf('\r') >= 0) {
			data = data.replace("\r", " ");
		}
		return data;
	}

}
