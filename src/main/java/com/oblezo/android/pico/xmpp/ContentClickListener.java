/*
 * Handles a tap on a chat message row in one of two modes. While the adapter's selection mode is
 * active, the tap toggles the message in the adapter's shared selectedItems list, keeps that list
 * ordered by creation time, repaints the row background and tells the callback whether the
 * selection is empty. Otherwise, for an attached message, it loads the shared-content record and
 * does one of three things: opens a map for a location, shares the message again, or opens the
 * local file in a viewer.
 */
package com.oblezo.android.pico.xmpp;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.oblezo.android.engine.xmpp.OobData;
import com.oblezo.android.engine.xmpp.tables.AttachedMessageTable;
import com.oblezo.android.engine.xmpp.conversation.ChatMessage;
import com.oblezo.android.infra.AppContext;
import com.oblezo.android.pico.contentsharing.ContentSharingManager;
import com.oblezo.android.pico.contentsharing.ContentSharingUtils;
import com.oblezo.android.pico.contentsharing.ContentType;
import com.oblezo.android.pico.contentsharing.SharedContentRecord;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

final class ContentClickListener implements OnClickListener
{
    final MessageAdapter adapter;
    final SelectionItem item;
    final ViewHolder holder;
    final ChatMessage message;

    ContentClickListener(MessageAdapter adapter, SelectionItem item, ViewHolder holder, ChatMessage message)
    {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final void onClick(View v)
    {
        if (adapter.selectionActive) {
            if (adapter.selectedItems.contains(item.message)) {
                adapter.selectedItems.remove(item.message);
                adapter.applyBackground(item, holder, false);

                // onEmpty fires only when this removal empties the list, while onNotEmpty below
                // still fires after a removal that leaves entries.
                if (adapter.selectedItems.isEmpty()) {
                    adapter.callback.onEmpty();
                }
            } else {
                // find position to insert element into, keeping list
                // ordered by creation time
                int i;
                // The insert index is the first entry with a strictly later createTime, so ties go
                // after existing entries; e.g. times [10, 20, 30] and a new 20 stop the loop at i
                // = 2, giving [10, 20, 20, 30].
                for (i = 0; i < adapter.selectedItems.size(); ++i) {
                    if (adapter.selectedItems.get(i).createTime > item.message.createTime) {
                        break;
                    }
                }
                adapter.selectedItems.add(i, item.message);
                adapter.applyBackground(item, holder, true);
            }

            if (!adapter.selectedItems.isEmpty()) {
                adapter.callback.onNotEmpty();
            }
        } else {
            if (message.attached) {
                OobData oobData = message.resolveContact();
                SharedContentRecord record = AttachedMessageTable.getInstance().fetchById(
                        message.recordId);
                if (oobData.getSharingType() == ContentType.LOCATION) {
                    // extraInfo must hold at least four '@'-separated fields, and the third and
                    // fourth must be decimal numbers, read as latitude and longitude.
                    String[] fields = record.extraInfo.split("@"); //splint information by @ symbol

                    double latitude = Double.parseDouble(fields[2]);
                    double longitude = Double.parseDouble(fields[3]);
                    Geocoder geocoder;
                    List<Address> addresses = null;
                    geocoder = new Geocoder(AppContext.getContext(), Locale.getDefault());
                    try {
                        // Asks for at most one address; on IOException addresses stays null and
                        // the label below becomes empty.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String label = addresses != null && !addresses.isEmpty() ? addresses.get(0).getAddressLine(0) : "";
                    // For latitude 1.5, longitude 2.5 and label X this yields
                    // geo:1.5,2.5?q=1.5,2.5(X), where the q part repeats the point with the
                    // address label.
                    String geoUri = String.format(Locale.ENGLISH, "geo:%s,%s?q=%s,%s(%s)", latitude, longitude, latitude, longitude, label);
                    Intent mapCall = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
                    adapter.activity.startActivity(mapCall);
                } else {
                    // With no local URI, a record is acted on only if it carries an access token,
                    // by sharing the message again; otherwise the tap does nothing.
                    if (record.getUri() == null) {
                        if (record.accessToken != null) {
                            ContentSharingManager.getInstance().shareMessage(oobData, message.recordId, message.conversationId);

                        }
                    } else {
                        // A local URI with no access token sends the file to the conversation,
                        // resolved to a filesystem path, but only if the media file still exists.
                        if (record.accessToken == null) {
                            if (ContentSharingUtils.mediaFileExists(record.getUri(), record.type)) {
                                String path = ContentSharingUtils.getRealPath(adapter.activity, record.getUri(), record.type);
                                ContentSharingManager.getInstance().shareFile(path, message.conversationId, message.groupChat, message.body, message.recordId, oobData.getSharingType());
                            }
                        } else {
                            // can show in player
                            if (ContentSharingUtils.mediaFileExists(record.getUri(), record.type)) {
                                Intent intent = null;
                                // Only IMAGE and VIDEO records open a viewer; any other type falls
                                // through with no action.
                                if (record.type == ContentType.IMAGE) {

                                    intent = new Intent(android.content.Intent.ACTION_VIEW, record.getUri());
                                    adapter.activity.startActivity(intent);
                                }
                                if (record.type == ContentType.VIDEO) {
                                    intent = new Intent(Intent.ACTION_VIEW, record.getUri());
                                    // The video intent sets its MIME type explicitly as video/mp4,
                                    // while the image intent relies on the URI alone.
                                    intent.setDataAndType(record.getUri(), "video/mp4");
                                    adapter.activity.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
