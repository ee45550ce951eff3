/*
 * Helper activity that runs either a Facebook login or a Facebook share, chosen by the
 * "key_of_type" extra. It reports the outcome by broadcasting an intent limited to the app's own
 * package, then finishes. onCreate registers both the share callback and the login callback on a
 * single CallbackManager, and onActivityResult feeds that manager. A successful login starts an
 * asynchronous Graph "me" request, and the broadcast is sent only when that request answers. Each
 * callback replaces the shared resultIntent field just before sendResultAndFinish sends it.
 */
package com.altarel.cll_lib_sharelogin.platform.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.altarel.cll_lib_sharelogin.params.FacebookShareContent;

import java.util.Arrays;

import org.json.JSONObject;

public class AssistActivity extends Activity {
	/**
	 * Routes activity results from the login and share screens to the callbacks registered in
	 * onCreate; without the forwarding in onActivityResult neither callback fires.
	 */
	private CallbackManager callbackManager;
	/**
	 * Created in onCreate and replaced by each callback; sendResultAndFinish broadcasts whatever
	 * it holds at that moment.
	 */
	private Intent resultIntent;
	private ShareDialog shareDialog;

	/**
	 * setPackage limits delivery to receivers inside this app; finish closes the activity after
	 * the outcome has been sent.
	 */
	private void sendResultAndFinish() {
		resultIntent.setPackage(getPackageName());
		sendBroadcast(resultIntent);
		finish();
	}

	/**
	 * Shows a dialog only when the SDK can display photo content and an image URL is set;
	 * otherwise no dialog appears and nothing is broadcast.
	 */
	private void shareImage(FacebookShareContent shareContent) {
		SharePhotoContent photoContent;

        if (ShareDialog.canShow(SharePhotoContent.class))
        {
            if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                String imagePath;
                // A leading "/" is prepended, so "sdcard/a.png" becomes "/sdcard/a.png"; this path
                // is read only in the local-file branch.
                imagePath = "/" + shareContent.getImageUrl();

                SharePhoto photo;
                // Any value containing "http" anywhere is passed to the SDK as a remote URI; any
                // other value is decoded from disk into a bitmap.
                if (shareContent.getImageUrl().contains("http")) {
                    SharePhoto.Builder photoBuilder = new  SharePhoto.Builder();
                    photoBuilder.setImageUrl(Uri.parse(shareContent.getImageUrl()));
                    photo = photoBuilder.build();
                } else {
                    SharePhoto.Builder photoBuilder = new  SharePhoto.Builder();
                    photoBuilder.setBitmap(loadBitmapFromPath(imagePath));
                    photo = photoBuilder.build();
                }


                SharePhotoContent.Builder builder = new SharePhotoContent.Builder();

                builder.addPhoto(photo);

                photoContent = builder.build();
                shareDialog.show(photoContent);
            }
        }
	}

	/**
	 * Builds link content from the title, description and web URL, and shows it only if the dialog
	 * supports link sharing.
	 */
	private void shareWebPage(FacebookShareContent shareContent) {

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();

            linkBuilder.setContentTitle(shareContent.getTitle());
            linkBuilder.setContentDescription(shareContent.getDescription());
            linkBuilder.setContentUrl(Uri.parse(shareContent.getWebUrl()));

            ShareLinkContent linkContent = linkBuilder.build();
            shareDialog.show(linkContent);
        }
	}

	/**
	 * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap loadBitmapFromPath(String imagePath) {
		return BitmapFactory.decodeFile(imagePath);
	}
	
	/**
	 * Fetches the logged-in user's profile asynchronously; the callback builds the login result
	 * and broadcasts it.
	 */
	public void requestUserProfile(AccessToken newToken) {
		String fields = "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range,first_name,last_name";
		GraphRequest request = GraphRequest.newMeRequest(newToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						// A null profile object is reported as an error.
						if (object != null) {
							// The avatar URL sits nested under picture.data in the Graph response.
							JSONObject pictureObj = object.optJSONObject(
									"picture").optJSONObject("data");
							// Produces the inner part of "verify_data": uid from id, name, and
							// profile_image_url from picture.data.url.
							String userData = "\"uid\":\""
									+ object.optString("id")
									+ "\","
									+ "\"name\":\""
									+ object.optString("name")
									+ "\","
									+ "\"profile_image_url\":\""
									+ pictureObj.optString("url") + "\"";

							// The result has the shape {"user_data":<full Graph
							// object>,"verify_data":{"uid":"…","name":"…","profile_image_url":"…"}}.
							StringBuilder sb = new StringBuilder();
							sb.append("{\"user_data\":").append(object)
									.append(",\"verify_data\":{")
									.append(userData).append("}}");
							userData = sb.toString();
							resultIntent = new Intent(
							"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver");
							// 4098 tags this as a login result, the same value a caller passes to
							// request a login.
							resultIntent.putExtra("key_of_type", 4098);
							resultIntent
									.putExtra(
									"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver",
											userData);
							// clear the cached Facebook session
							AccessToken.setCurrentAccessToken(null);
							Profile.setCurrentProfile(null);
							sendResultAndFinish();
						} else {
							// A failed profile request puts the response error text under the same
							// extra key, with no key_of_type.
							resultIntent = new Intent(
									"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver");
							resultIntent.putExtra("com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver", String.format("Error: %s", response.getError()));
							sendResultAndFinish();
						}
					}
				});
		Bundle parameters = new Bundle();
		parameters.putString("fields", fields);
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before the CallbackManager and ShareDialog are created.
		FacebookSdk.sdkInitialize(AssistActivity.this.getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		resultIntent = new Intent(
				"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver");
		// A missing extra defaults to 4096, which takes the share branch below.
		int type = getIntent().getIntExtra("key_of_type", 4096);

		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onCancel() {
						// Share outcomes use an action ending in "_action" plus key_of_type 4097,
						// which keeps them apart from login broadcasts.
						resultIntent = new Intent(
								"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action");
						resultIntent.putExtra("key_of_type", 4097);
						resultIntent
								.putExtra(
										"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action",
										"onCancel()");
						sendResultAndFinish();
					}

					@Override
					public void onError(FacebookException result) {
						resultIntent = new Intent(
								"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action");
						resultIntent.putExtra("key_of_type", 4097);
						resultIntent
								.putExtra(
										"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action",
										String.format("Error: %s", result));
						sendResultAndFinish();
					}

					@Override
					public void onSuccess(Sharer.Result result) {
						// A success with an empty post ID is reported as "onCancel()", the same
						// text as a real cancel.
						if (TextUtils.isEmpty(result.getPostId())) {
							resultIntent = new Intent(
									"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action");
							resultIntent.putExtra("key_of_type", 4097);
							resultIntent
									.putExtra(
											"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action",
											"onCancel()");

						} else {
							resultIntent = new Intent(
									"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action");
							resultIntent.putExtra("key_of_type", 4097);
							resultIntent
									.putExtra(
											"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver_action",
											"share success");
						}
						sendResultAndFinish();

					}
				});

		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onError(FacebookException e) {
						// Login errors carry only the error text, with no key_of_type extra.
						resultIntent = new Intent(
								"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver");
						resultIntent.putExtra("com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver", String.format("Error: %s", e.toString()));
						sendResultAndFinish();
					}

					@Override
					public void onSuccess(LoginResult loginResult) {
						// Nothing is broadcast yet; requestUserProfile sends the result once the
						// Graph call completes.
						AccessToken newToken = loginResult.getAccessToken();
						requestUserProfile(newToken);
					}

					@Override
					public void onCancel() {

						// A cancelled login is broadcast as "onCancel()" with type 4098.
						resultIntent = new Intent(
								"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver");
						resultIntent.putExtra("key_of_type", 4098);
						resultIntent.putExtra(
								"com.altarel.cll_lib_sharelogin.bean.facebook_broadcast_receiver",
								"onCancel()");
						sendResultAndFinish();
					}
				});
		// 4098: log in and fetch the user profile, anything else: share
		if (type == 4098) {
			// Only the public_profile permission is requested.
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
		} else {
			// The share branch expects a FacebookShareContent under "key_of_bundle".
			FacebookShareContent shareContent = (FacebookShareContent) getIntent()
					.getSerializableExtra("key_of_bundle");
			// Content types other than WebPage and Image show no dialog.
			switch (shareContent.getContentType()) {
			case WebPage:
				shareWebPage(shareContent);
				break;
			case Image:
				shareImage(shareContent);
				break;
			default:
				break;
			}
		}
	}
}
