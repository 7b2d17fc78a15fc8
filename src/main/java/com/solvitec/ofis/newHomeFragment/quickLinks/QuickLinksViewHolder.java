/*
 * Binds one quick-link tile. The model's numeric id picks both the icon that is drawn and the
 * action that runs on tap, and the model's name fills the label. Ids 0 to 12 each have an icon and
 * a tap action. Most start an activity, and several route through DashboardActivity with a SOURCE
 * extra naming the screen to open. Ids 11 and 12 first check the model's enabled and out-of-range
 * flags, and only then open a web page in a custom tab. The custom-tab and dialog helpers are
 * built once per holder from the item view's context and reused across binds. Ids outside 0 to 12
 * get only their name, and tapping them does nothing.
 */
package com.solvitec.ofis.newHomeFragment.quickLinks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvitec.ofis.CustomDialogs;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.DashboardActivity;
import com.solvitec.ofis.assist.AssistActivity;
import com.solvitec.ofis.helper.ChromeCustomTab;
import com.solvitec.ofis.inviteGuest.InviteGuestActivity;
import com.solvitec.ofis.issuesAndConversation.IssuesActivity;
import com.solvitec.ofis.memberAtAGlance.QuickLinksModel;
import com.solvitec.ofis.orderFood.OrderFood;
import com.solvitec.ofis.printDocument.OnItemsClicked;
import com.solvitec.ofis.scan.QRCodeActivity;
import com.solvitec.ofis.teamBooking.teamMenu.TeamMenuActivity;
import com.solvitec.ofis.uploadDocuments.DocumentsActivity;

public class QuickLinksViewHolder extends RecyclerView.ViewHolder {
    private TextView tv_service;
    private ImageView ivItem;
    /**
     * Created once in the constructor and used only by the in-range branches of ids 11 and 12 to
     * open their page.
     */
    ChromeCustomTab chromeCustomTab;
    /**
     * Shared by the dialogs of ids 11 and 12; each callback closes the dialog through
     * dismissAlertDialog on this same instance.
     */
    CustomDialogs customDialogs;

    /**
     * Looks up the label and icon views once, so each bind only has to set their content.
     */
    public QuickLinksViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_service = itemView.findViewById(R.id.tv_service);
        ivItem = itemView.findViewById(R.id.iv_item);
        chromeCustomTab = new ChromeCustomTab(itemView.getContext());
        customDialogs = new CustomDialogs(itemView.getContext());
    }

    public void bindData(final QuickLinksModel quickLinksModel, OnItemsClicked<QuickLinksModel> onItemClicked) {
        // Read on every bind but used only by the QR icon (id 10): black tint in the light theme,
        // white otherwise.
        boolean isLightThemeEnabled = new MyAppThemeInstance(itemView.getContext()).isLightThemeEnabled();
        tv_service.setText(quickLinksModel.getName());
        // A recycled tile may still carry the tint of the tile it showed before.
        ivItem.clearColorFilter();
        // Picks the icon by id. Only ids 10, 11 and 12 may add a tint; every other id relies on
        // the filter cleared just above.
        switch (quickLinksModel.getId()) {
            case 0: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.bookings_new_quick_link, null));
                break;
            }
            case 1: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.events_new_quick_link, null));
                break;
            }
            case 2: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.documents_new_quick_link, null));
                break;
            }
            case 3: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.issue_new_quick_link, null));
                break;
            }
            case 4: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.community_new_quick_link, null));
                break;
            }
            case 5: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.chat_new_quick_link, null));
                break;
            }
            case 6: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.deal, null));
                break;
            }
            case 7: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.fast_food, null));
                break;
            }
            case 8: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.invite_guest, null));
                break;
            }
            case 9: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.add_team, null));
                break;
            }
            case 10: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.ic_qr_scan, null));
                ivItem.setColorFilter(isLightThemeEnabled ? itemView.getResources().getColor(R.color.colorBlack) : itemView.getResources().getColor(R.color.colorWhite));
                break;
            }
            case 11: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.tea, null));
                // A disabled tea link is shown grayed out. Once it is enabled again it appears
                // untinted, because the filter is cleared at the start of every bind.
                if (!quickLinksModel.isEnabled()) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorGrayy));
                }
                break;
            }
            case 12: {
                ivItem.setImageDrawable(ResourcesCompat.getDrawable(itemView.getResources(), R.drawable.coffee, null));
                // Same gray treatment as id 11, applied to the coffee icon.
                if (!quickLinksModel.isEnabled()) {
                    ivItem.setColorFilter(itemView.getResources().getColor(R.color.colorGrayy));
                }
                break;
            }
        }

        // Each bind replaces the listener, and the lambda captures the model from that bind, so a
        // recycled tile always acts on the item it currently shows. The actions switch on the same
        // id as the icon; the case order differs, which does not change the outcome.
        itemView.setOnClickListener(view -> {
            switch (quickLinksModel.getId()) {
                case 9: {
                    Intent intent = new Intent(itemView.getContext(), TeamMenuActivity.class);
                    intent.putExtra("SOURCE", "CREATE A TEAM");
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 0: {
                    Intent intent = new Intent(itemView.getContext(), DashboardActivity.class);
                    intent.putExtra("SOURCE", "BOOK_PLAN_DETAIL_ACTIVITY");
                    // NEW_TASK together with CLEAR_TASK removes every activity in the current
                    // task, so the dashboard starts as the only one. Back then does not return to
                    // the screen that held this tile. Ids 1, 4 and 5 do the same with a different
                    // SOURCE value.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent);
                    ((Activity) itemView.getContext()).overridePendingTransition(0, 0);
                    break;
                }
                case 2: {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), DocumentsActivity.class)
                            .putExtra("SOURCE", "PROFILE"));
                    break;
                }
                case 1: {
                    Intent intent = new Intent(itemView.getContext(), DashboardActivity.class);
                    intent.putExtra("SOURCE", "CREATE_POST_ACTIVITY");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 4: {
                    Intent intent = new Intent(itemView.getContext(), DashboardActivity.class);
                    intent.putExtra("SOURCE", "COMMUNITY");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 5: {
                    Intent intent = new Intent(itemView.getContext(), DashboardActivity.class);
                    intent.putExtra("SOURCE", "CHAT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 8: {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), InviteGuestActivity.class));
                    break;
                }
                case 3: {
                    Intent intent = new Intent(itemView.getContext(), IssuesActivity.class);
                    intent.putExtra("SOURCE", "GLANCE");
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 6: {
                    Intent intent = new Intent(itemView.getContext(), AssistActivity.class);
                    intent.putExtra("SOURCE", "QUICK");
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 7: {
                    Intent intent = new Intent(itemView.getContext(), OrderFood.class);
                    intent.putExtra("SOURCE", "QUICK");
                    itemView.getContext().startActivity(intent);
                    break;
                }
                case 10: {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), QRCodeActivity.class));
                    break;
                }
                case 11: {
                    // When the tea link is disabled, the tap only offers a way to this app's
                    // system settings page, and neither the range check nor the page is reached.
                    if (!quickLinksModel.isEnabled()) {
                        customDialogs.createUniversalDialog(true, "Turn on location settings",
                                "Help us make sure you're at the location by sharing your location with us",
                                true, "Cancel", "Settings",
                                new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonName) {
                                        // The dialog helper reports the pressed button by name.
                                        // "POSITIVE" opens the settings page, and any other name
                                        // just closes the dialog.
                                        if (buttonName.equals("POSITIVE")) {
                                            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package:" URI built from this app's package name
                                            // points the system details screen at this app rather
                                            // than at some other one.
                                            intent.setData(Uri.parse("package:" + itemView.getContext().getPackageName()));
                                            itemView.getContext().startActivity(intent);
                                            customDialogs.dismissAlertDialog();
                                        } else {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    } else {
                        // Enabled but out of range: a single-button notice is shown and no page is
                        // opened.
                        if (quickLinksModel.isOutOfRange()) {
                            customDialogs.createUniversalDialog(false, "",
                                    "Please reach the space before ordering tea",
                                    false, "", "Okay",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String buttonName) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    });
                        } else {
                            // Enabled and in range: opens the scan page for this item in a custom
                            // tab. The coffee link differs only in the id in the query.
                            chromeCustomTab.loadDocumentUrl( "https://api.partner.example/qr/scan?qrCodeId=1YUA9");
                        }
                    }
                    break;
                }
                case 12: {
                    // Same flow as id 11; only the icon, the wording of the out-of-range notice
                    // and the page opened differ.
                    if (!quickLinksModel.isEnabled()) {
                        customDialogs.createUniversalDialog(true, "Turn on location settings",
                                "Help us make sure you're at the location by sharing your location with us",
                                true, "Cancel", "Settings",
                                new CustomDialogs.AlertDialogCallback() {
                                    @Override
                                    public void buttonPressed(String buttonName) {
                                        if (buttonName.equals("POSITIVE")) {
                                            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + itemView.getContext().getPackageName()));
                                            itemView.getContext().startActivity(intent);
                                            customDialogs.dismissAlertDialog();
                                        } else {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    }
                                });
                    } else {
                        // Enabled but out of range: a single "Okay" notice about coffee is shown,
                        // and the page is not opened.
                        if (quickLinksModel.isOutOfRange()) {
                            customDialogs.createUniversalDialog(false, "",
                                    "Please reach the space before ordering coffee",
                                    false, "", "Okay",
                                    new CustomDialogs.AlertDialogCallback() {
                                        @Override
                                        public void buttonPressed(String buttonName) {
                                            customDialogs.dismissAlertDialog();
                                        }
                                    });
                        } else {
                            // Reached only when the link is both enabled and in range.
                            chromeCustomTab.loadDocumentUrl("https://api.partner.example/qr/scan?qrCodeId=DH3GY");
                        }
                    }
                    break;
                }
            }
        });
    }
}
