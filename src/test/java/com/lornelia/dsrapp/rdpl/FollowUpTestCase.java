package com.lornelia.dsrapp.rdpl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornelia.dsrapp.AppTestCase;
import com.lornelia.dsrapp.stub.Db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Helpers of the follow-up and order tests: own sales to follow, tabs and their rows. */
public abstract class FollowUpTestCase extends AppTestCase {
    private static final AtomicInteger SEQ = new AtomicInteger();

    /** A name no other record has. */
    protected static String unique(String prefix) {
        return prefix + " " + Long.toString(System.nanoTime() % 100000000L, 36) + SEQ.incrementAndGet();
    }

    /** A new customer's sale of 'Aloe Tulsi Juice' with this follow-up remark; gives the customer's mobile. */
    protected static String sale(String customer, int staffId, int branchId, int daysAgo, int validity, String remark)
            throws Exception {
        String mobile = String.valueOf(9000000000L + (System.nanoTime() % 999999999L));
        long id = Db.insert("INSERT INTO customer (CustomerFullname, MobileNo, StaffID, BranchID) VALUES (?, ?, ?, ?)",
                customer, mobile, staffId, branchId);
        Db.insert("INSERT INTO product_sale (CustomerID, StaffID, BranchID, ProductID, Qty, Cost, Total, ValidityInDays,"
                + " SaleDate, Followupremark) VALUES (?, ?, ?, 1, 1, 350, 350, ?, DATEADD('DAY', ?, CURRENT_DATE), ?)",
                id, staffId, branchId, validity, -daysAgo, remark);
        return mobile;
    }

    /** The view of the tab showing this fragment class. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The rows a list shows, each row's texts joined with " | ". */
    protected static List<String> rows(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(String.join(" | ", visibleTexts(list.getChildAt(i))));
        }
        return out;
    }

    /** The row that shows this text, or null. */
    protected static View row(View page, int listId, String text) {
        List<String> rows = rows(page, listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return ((RecyclerView) page.findViewById(listId)).getChildAt(i);
            }
        }
        return null;
    }

    /** Waits until the list shows a row with this text and gives it. */
    protected static View waitForRow(View page, int listId, String text) {
        View[] found = new View[1];
        waitUntil(() -> (found[0] = row(page, listId, text)) != null);
        return found[0];
    }

    /** Position of the first row showing this text, -1 if none. */
    protected static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
