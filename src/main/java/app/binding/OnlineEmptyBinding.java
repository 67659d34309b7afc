/*
 * Binds the adapter_online_empty layout, a LinearLayout that holds a start button. inflate builds
 * the tree and passes it to bind. bind requires the btStart child and throws a
 * NullPointerException naming that id when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import cat.minkusoft.parxis.R;

public final class OnlineEmptyBinding {
  private final LinearLayout rootView;

  public final Button startButton;

  private OnlineEmptyBinding(LinearLayout rootView, Button startButton) {
    this.rootView = rootView;
    this.startButton = startButton;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static OnlineEmptyBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params here. It gets the view added only when attachToParent is
    // true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.adapter_online_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static OnlineEmptyBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btStart;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      return new OnlineEmptyBinding((LinearLayout) rootView, startButton);
    }
    // Reached only through the break, so id is always R.id.btStart here; getResourceName gives its
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
