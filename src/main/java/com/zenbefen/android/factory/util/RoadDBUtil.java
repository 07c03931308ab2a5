package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.RoadPraiseBean;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

/**
 * Helpers for the praise feature on road items: prompting for login before an action, and saving,
 * finding or deleting praise records in a FinalDb table keyed by sign, user id and item id.
 */
public class RoadDBUtil {
    /**
     * Shows a login prompt and opens the login flow 500 ms later. The no-argument Handler binds to
     * the calling thread's Looper, so this must be called on a thread that has one, such as the
     * main thread. The listener is called without a null check and runs only on a successful
     * login.
     */
    public static void onSubmitAction(final Context mContext,final String mSign,final OnSuccessResultListener mOnSuccessResultListener){
        CustomToast.showToast(mContext,"请先登录",100);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance( mContext).goLogin(mSign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        mOnSuccessResultListener.success();
                    }
                });
            }
        };
        handler.sendEmptyMessageDelayed(0, 500);
    }

    public interface OnSuccessResultListener {
        void success();
    }

    public static void savePraiseDate(FinalDb fdb, String sign, String id, String userId) {
        RoadPraiseBean bean = new RoadPraiseBean();
        // Stores the save time as epoch milliseconds in string form, together with the current
        // user token.
        bean.setSavetime(System.currentTimeMillis() + "");
        bean.setSign(sign);
        bean.setUserId(userId);
        bean.setId(id);
        bean.setAccess_token(Variable.SETTING_USER_TOKEN);
        fdb.save(bean);
    }

    /**
     * Returns null, not an empty list, when id or userId is empty or userId is "0". Otherwise it
     * returns every record that matches sign, userId and id exactly.
     */
    public static ArrayList<RoadPraiseBean> getPraiseDate(FinalDb fdb, String sign, String userId, String id) {

        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId) && !userId.equals("0")){
            ArrayList<RoadPraiseBean> list = new ArrayList<>();
            List<RoadPraiseBean> found;
            String [] names = new String[]{"sign", "userId","id"};
            String [] where = new String[]{sign, userId,id};
            found = fdb.findAllByWhere(RoadPraiseBean.class,names,where);

            list.addAll(found);
        return list;
        }else {
            return null;
        }
    }
    /**
     * Under the same id and userId guard as getPraiseDate, the call does nothing and reports
     * nothing.
     */
    public static void deletePraiseDate(FinalDb fdb,String SIGN,String userId,String id) {
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(userId) && !userId.equals("0")){
            String [] names = new String[]{"sign", "userId","id"};
            String [] where = new String[]{SIGN, userId,id};
            fdb.deleteByWhere(RoadPraiseBean.class,names,where);
        }

    }
}
