/*
 * Reuses SettlementListRequest unchanged and only redirects the parsed rows. keep stores them in
 * the shared static AppData.settlementList, replacing any earlier list, and getInstance builds a
 * new client on every call.
 */
package network;

import android.content.Context;

import com.ellavex.model.SettlementBean;

import java.util.List;

import data.AppData;
import request.SettlementListRequest;

/** The settlement screen's list: as {@link SettlementListRequest}, kept in {@link AppData#settlementList}. */
public class AccountApiClient extends SettlementListRequest {

    public AccountApiClient(Context context) {
        super(context);
    }

    public static AccountApiClient getInstance(Context context) {
        return new AccountApiClient(context);
    }

    @Override
    protected void keep(List<SettlementBean> rows) {
        AppData.settlementList = rows;
    }
}
