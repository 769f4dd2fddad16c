/*
 * Binds RegisterActivity's view fields and listeners from a given source through ButterKnife. bind
 * looks up each required view by id and casts it into the matching field on the target. It
 * attaches a text watcher to the second password box and a click listener to the confirm button.
 * unbind clears the seven fields afterwards.
 */
package com.velsafen.pass.activity;

import android.support.percent.PercentRelativeLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velsafen.pass.R;

/*
* ButterKnife用法
* 目的是为了减少findViewById(),使代码逻辑更清晰，减少出错可能
* @Bind注解的属性就相当于findViewById(),这样就可以直接用ViewBinder.设置各个属性的值了
* bind(ButterKnife.Finder finder, T target, Object source)方法是设置值，
* 	1.利用通用的finder来获取要控件，finder.finRequiredView(),castView(),
* 	  （因为泛型，这个方法可以通用）,addTextChangedListener（设置监听事件）等
* 	2.利用Bind生成的onClickListener，在onClick方法中利用target.具体方法，
* 	  设置点击监听事件
* 
* */
public class RegisterActivity$$ViewBinder<T extends com.velsafen.pass.activity.RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its quoted description if the id is absent from source,
   * so every id listed here must exist in the layout passed in. One view variable is reused for
   * every lookup.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_first_input_content, "field 'firstPW'");
    target.firstPW = finder.castView(view, R.id.register_first_input_content, "field 'firstPW'");
    view = finder.findRequiredView(source, R.id.register_second_input_content, "field 'secondPW' and method 'setSecondInput'");
    target.secondPW = finder.castView(view, R.id.register_second_input_content, "field 'secondPW'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.setSecondInput();
      }

      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.register_first_input_left_pic, "field 'passImg'");
    target.passImg = finder.castView(view, R.id.register_first_input_left_pic, "field 'passImg'");
    view = finder.findRequiredView(source, R.id.register_second_input_left_pic, "field 'confirmPassImg'");
    target.confirmPassImg = finder.castView(view, R.id.register_second_input_left_pic, "field 'confirmPassImg'");
    view = finder.findRequiredView(source, R.id.register_default_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.register_default_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.id_register_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.id_register_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.id_register_hint, "field 'mHint'");
    target.mHint = finder.castView(view, R.id.id_register_hint, "field 'mHint'");
    view = finder.findRequiredView(source, R.id.register_confirm, "method 'creatUser'");
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap does not run creatUser twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.creatUser();
        }
      });
  }

  /**
   * Sets the seven bound fields back to null; the listeners attached in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.firstPW = null;
    target.secondPW = null;
    target.passImg = null;
    target.confirmPassImg = null;
    target.icon = null;
    target.layout = null;
    target.mHint = null;
  }
}
