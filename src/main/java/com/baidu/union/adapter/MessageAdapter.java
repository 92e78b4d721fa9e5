/*
 * Lists Notification messages. For system notifications, a message's full content is loaded on the
 * first tap, and then MessageNotificationDetailContentActivity opens. getView binds a
 * MessageViewHolder that records its row position and routes clicks to a shared
 * MessageClickHandler. A message already marked dismissed opens straight from its stored content.
 * Otherwise the handler stores the holder in pendingHolder, sets requesting and sends a batch
 * request through MessageDeletePresenter, which initPresenter must create first. As the
 * IBatchCallBack, the adapter copies a matching response into the list entry and opens the detail
 * screen, and both callbacks clear requesting and pendingHolder.
 */
package com.baidu.union.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.commonlib.common.bean.BatchRequest;
import com.baidu.commonlib.common.bean.MessageDataResponse;
import com.baidu.commonlib.common.iview.IBatchCallBack;
import com.baidu.commonlib.util.DateUtil;
import com.baidu.commonlib.util.JacksonUtil;
import com.baidu.union.activity.MessageNotificationDetailContentActivity;
import com.baidu.union.bean.MessageDetailRequest;
import com.baidu.union.message.model.Notification;
import com.baidu.union.message.model.NotificationType;
import com.baidu.union.presenter.MessageDeletePresenter;
import com.baidu.union.util.UnionUtils;
import com.baidu.unionads.R;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter implements IBatchCallBack<Object> {
    /**
     * Holds one row's views plus the message and list position last bound to it, and acts as the
     * click listener for the row's root view.
     */
    private static class MessageViewHolder implements View.OnClickListener {


        private Context context;
        private TextView titleView;
        private TextView dateView;
        private ImageView newIcon;
        private Notification message;
        private int position;
        private MessageClickHandler clickHandler;

        MessageViewHolder(View rootView, Context context) {
            this.context = context;
            titleView = (TextView) rootView.findViewById(R.id.tv_message_title);
            dateView = (TextView) rootView.findViewById(R.id.tv_message_date);
            newIcon = (ImageView) rootView.findViewById(R.id.icon_message_is_new);
            rootView.setOnClickListener(this);
        }

        /**
         * Refreshed on every getView, so onBatchReceivedData can find this row's entry in
         * messages.
         */
        public void setPosition(int position){
            this.position = position;
        }
        

        void setClickHandler(MessageClickHandler clickHandler) {
            this.clickHandler = clickHandler;
        }

        /**
         * The date text comes from sendTime, while the this-year test uses getTime(). isRead
         * chooses both the indicator drawable and the title's selected state.
         */
        void bindMessage(Notification message) {
            this.message = message;
            titleView.setText(message.getTitle());
            Date date = new Date(message.sendTime);
            boolean isThisYear = DateUtil.isThisYear(message.getTime());
            dateView.setText(DateUtil.getFriendlyDateString(date, "yyyy-MM-dd", isThisYear));
            if (message.isRead()) {
                newIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.message_new));
                titleView.setSelected(true);
            } else {
                newIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.circle_999999));
                titleView.setSelected(false);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickHandler != null) {
                clickHandler.handleClick(this);
            }
        }

        /**
         * Sets the message's read flag to false and deselects the title. The reason argument is
         * not read.
         */
        private void markRead(String reason) {
            message.setRead(false);
            titleView.setSelected(false);
        }

        private void clearState() {
        }
    }

    /**
     * setMessages stores the caller's list reference, and onBatchReceivedData edits its entries in
     * place.
     */
    private List<Notification> messages;

    private MessageClickHandler clickHandler = new MessageClickHandler();
    private Context context;

    /**
     * The row whose detail request is in flight, or null when there is none.
     */
    private MessageViewHolder pendingHolder;

    private NotificationType messageType;
    private MessageDeletePresenter presenter;

    /**
     * Allows one detail request at a time. Taps on other messages that still lack content are
     * ignored until a callback clears this flag.
     */
    private boolean requesting = false;

    public MessageAdapter(@NonNull Context context, @NonNull NotificationType messageType) {
        this.messageType = messageType;
        this.context = context;
    }

    /**
     * Creates the presenter once; later calls keep the first host.
     */
    public void initPresenter(Activity host) {
        if (this.presenter == null) {
            this.presenter = new MessageDeletePresenter(host, this);
        }
    }

    public void setMessages(List<Notification> list) {
        this.messages = list;
        notifyDataSetChanged();
    }

    public void updateMessages(List<Notification> list) {
        setMessages(list);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        if (messages != null && messages.size() > i) {
            return messages.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        MessageViewHolder vh;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null)
        {
            convertView = inflater.inflate(R.layout.message_item_view, null);
            vh = new MessageViewHolder(convertView, context);
            convertView.setTag(vh);
        } else {
            vh = (MessageViewHolder)convertView.getTag();
        }
        vh.setClickHandler(this.clickHandler);

        // Stores the current row index on a holder that may have been bound to another row before.
        vh.setPosition(position);

        vh.bindMessage((Notification) getItem(position));
        return convertView;
    }

    private void requestDetail(long bulletinId) {
        BatchRequest.Request request = new BatchRequest.Request();
        // The returned request code is the same value written into the request, so the callbacks
        // can report it back as requestCode.
        int requestid = buildDetailRequest(request, bulletinId);
        BatchRequest.Request[] requests = new BatchRequest.Request[1];
        requests[0] = request;
        BatchRequest batchRequest = new BatchRequest();
        batchRequest.setRequests(requests);
        // Nothing is sent until initPresenter has been called.
        if (presenter != null) {
            presenter.requestBatch(batchRequest, requestid);
        }
    }

    private int buildDetailRequest(BatchRequest.Request outreq, long bulletinId) {
        MessageDetailRequest request = new MessageDetailRequest();
        request.bulletinId = bulletinId;
        // Targets the getView method of AppBulletinService through the gateway path, with
        // bulletinId set in the request body.
        UnionUtils.fillServiceRequest(outreq, "gateway/json/nms/v3/UnAdaptorService/call",
                42, request,
                "AppBulletinService", "getView");
        return 42;
    }

    @Override
    public void onBatchReceivedData(Object obj, int requestCode) {
        try {
            // The payload is parsed as a JSON string. A parse failure, a missing bulletinContent
            // or a null pendingHolder throws, and the catch shows the load-failed toast.
            MessageDataResponse response = JacksonUtil.str2Obj(
                    (String) obj, MessageDataResponse.class);
            // The reply is applied only when its bulletin id matches the message that was tapped;
            // otherwise it is dropped without a toast.
            if (response.bulletinContent.bulletinId == pendingHolder.message.getId()) {
                this.messages.get(pendingHolder.position).setContent(response.bulletinContent.content);
                this.messages.get(pendingHolder.position).setId(response.bulletinContent.bulletinId);
                this.messages.get(pendingHolder.position).setRead(false);
                // Marking the entry dismissed makes the next tap open the stored content directly
                // instead of sending another request.
                this.messages.get(pendingHolder.position).setDismissed(true);
                this.messages.get(pendingHolder.position).setTime(response.createTime);
                this.messages.get(pendingHolder.position).setTitle(response.title);
                pendingHolder.bindMessage(this.messages.get(pendingHolder.position));
                pendingHolder.markRead(response.bulletinContent.content);

                Intent intent = new Intent(context, MessageNotificationDetailContentActivity.class);
                intent.putExtra("content", response.bulletinContent.content);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (context != null) {
                Toast.makeText(context, R.string.toast_load_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // Runs after a match, a mismatch and an exception alike, so a new tap can start another
        // request.
        requesting = false;
        pendingHolder = null;
    }

    @Override
    public void onBatchReceivedDataFailed(long tag, int requestCode) {
        requesting = false;
        pendingHolder = null;
        if (context != null) {
            // The plain failure text is the fallback if formatting the coded message throws. The
            // tag is inserted as a string.
            String content = context.getString(R.string.toast_load_failed);
            try {
                content = String.format(context.getString(R.string.toast_load_failed_code), tag + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    private class MessageClickHandler {
        private void handleClick(MessageViewHolder viewHolder) {
            if (viewHolder != null) {
                // Only system notifications fetch or show content. ALARM calls clearState, and
                // other types do nothing.
                switch (messageType) {
                    case SYSTEM_NOTIFICATION:
                        if (viewHolder.message != null) {
                            if (viewHolder.message.isDismissed()) {
                                viewHolder.markRead(viewHolder.message.getContent());
                                Intent intent = new Intent(context, MessageNotificationDetailContentActivity.class);
                                intent.putExtra("content", viewHolder.message.getContent());
                                context.startActivity(intent);
                            } else {
                                // A second tap while a request is in flight is dropped and does
                                // not replace pendingHolder.
                                if (!requesting) {
                                    pendingHolder = viewHolder;
                                    requesting = true;
                                    requestDetail(viewHolder.message.getId());
                                }
                            }
                        }
                        break;
                    case ALARM:
                        viewHolder.clearState();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
