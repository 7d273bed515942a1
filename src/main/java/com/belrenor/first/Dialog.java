/*
 * Builds and immediately shows a popup from the game_dialog layout, picking its text and extra
 * views by DialogType, and reports the user's choice to the registered DialogInterface. One Bundle
 * is shared by all of the popup's buttons. The Jiangli extra button fills only "showTixian". OK
 * writes "showTixian" false, the name and id fields and, for Tixian, the chosen row. Each outcome
 * dismisses the dialog before calling the listener. Because show() already runs inside the
 * constructor, setListener must be called before the user can tap anything.
 */
package com.belrenor.first;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The game's popup of the given type. It shows itself at once and tells its listener onOk with a
 * bundle ("showTixian" for Jiangli, "name" and "id" for Renzheng, the chosen row "select" for
 * Tixian) or onCancel.
 */
public class Dialog {
    private DialogInterface mInterface;
    private AlertDialog alertDialog;

    public Dialog(Activity activity, DialogType type, int value) {
        // Activities that are AppCompatActivity get the dialogNoBg style; all others get
        // dialogNoNo.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                activity instanceof AppCompatActivity ? R.style.dialogNoBg : R.style.dialogNoNo);
        View view = LayoutInflater.from(activity).inflate(R.layout.game_dialog, null);
        builder.setView(view);
        // Back presses and outside touches do not close the popup; only the buttons wired below
        // end it.
        builder.setCancelable(false);
        alertDialog = builder.create();

        TextView text = view.findViewById(R.id.dialog_text);
        EditText name = view.findViewById(R.id.dialog_name);
        EditText id = view.findViewById(R.id.dialog_id);
        ListView list = view.findViewById(R.id.dialog_list);
        Button tixian = view.findViewById(R.id.dialog_tixian);
        // The adapter exists only for Tixian and every other type leaves it null; the listeners
        // that read it are only set up or reached when the type is Tixian.
        ListviewAdapterTixian adapter = type == DialogType.Tixian ? new ListviewAdapterTixian(activity) : null;
        Bundle bundle = new Bundle();
        switch (type) {
            case Hongbao:
                text.setText(R.string.dialog_hongbao);
                break;
            case Gengxin:
                text.setText(R.string.dialog_gengxin);
                break;
            case Jiangli:
                // The value argument is used only here, formatted into the reward text; the other
                // types ignore it.
                text.setText(activity.getString(R.string.dialog_jiangli, value));
                tixian.setVisibility(View.VISIBLE);
                tixian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This button reports through the same bundle and ok path as OK, but with
                        // showTixian true and without name or id.
                        bundle.putBoolean("showTixian", true);
                        ok(bundle);
                    }
                });
                break;
            case Renzheng:
                text.setText(R.string.dialog_renzheng);
                name.setVisibility(View.VISIBLE);
                id.setVisibility(View.VISIBLE);
                break;
            case Tixian:
                text.setText(R.string.dialog_tixian);
                list.setVisibility(View.VISIBLE);
                list.setAdapter(adapter);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
                        // Tapping a row only records it as the adapter's selection and redraws the
                        // list; the dialog stays open until OK.
                        adapter.setUserSelect(i);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
        }

        view.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == DialogType.Tixian) {
                    // Only an active row can be chosen; with none chosen the list stays open.
                    if (adapter.getUserSelect() == -1) {
                        Toast.makeText(activity, R.string.tixian_none, Toast.LENGTH_LONG).show();
                        return;
                    }
                    bundle.putInt("select", adapter.getUserSelect());
                }
                bundle.putBoolean("showTixian", false);
                // Name and id are read for every type, so for types whose fields stay hidden the
                // bundle still carries whatever text those fields hold.
                bundle.putString("name", String.valueOf(name.getText()));
                bundle.putString("id", String.valueOf(id.getText()));
                ok(bundle);
            }
        });
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no bundle; the listener just gets onCancel after the dialog has
                // closed.
                alertDialog.dismiss();
                mInterface.onCancel();
            }
        });
        alertDialog.show();
    }

    public void setListener(DialogInterface inter) {
        mInterface = inter;
    }

    private void ok(Bundle bundle) {
        alertDialog.dismiss();
        mInterface.onOk(bundle);
    }
}
