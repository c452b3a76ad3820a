/*
 * Shows a scrollable list of FAQ question and answer pairs read from two parallel string-array
 * resources, opened at a row chosen by the caller. onCreate picks the start row: a "code" extra is
 * mapped through mapCodeToPosition, no code gives row 2, and a "directP" extra overrides both. It
 * then sets up the title bar, loads the data and builds the list, in that order. The list must
 * come after loadQuestions because the adapter reads questionItems as soon as it is attached.
 * FaqAdapter binds each row through a ViewHolder2 kept in the row view's tag.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/MainModule/activity/ FagActivity")
public class FaqActvivity extends BaseActivity {
   /**
    * Created in onCreate and used by FaqAdapter to inflate rows.
    */
   private LayoutInflater inflater;
   private List<QuestionItem> questionItems;
   private ListView listView;
   /**
    * Index of the row the list opens at; it is passed straight to the ListView without a range
    * check.
    */
   private int position;

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.preview_faq);
      this.inflater = LayoutInflater.from(this);
      // -1 marks a missing extra, for both "code" and "directP" below.
      int code = this.getIntent().getIntExtra("code", -1);
      LogHelper.i("info", ("code=" + code), (StackTraceElement)null);
      if(code != -1) {
         this.position = this.mapCodeToPosition(code);
         LogHelper.i("info", ("postion=" + this.position), (StackTraceElement)null);
      } else {
         this.position = 2;
      }

      // Read after the code mapping so that an explicit row index wins when both extras are given.
      int directP = this.getIntent().getIntExtra("directP", -1);
      if(directP != -1) {
         this.position = directP;
      }

      this.initTitleBar();
      this.loadQuestions();
      this.setupList();
   }

   private void initTitleBar() {
      ImageView btnLeft = (ImageView)this.findViewById(R.id.title_left_image);
      final ImageView btnRight = (ImageView)this.findViewById(R.id.title_right_image);
      TextView title = (TextView)this.findViewById(R.id.title_center);
      btnLeft.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_manage_back_btn);
      btnRight.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_feedback);
      // The feedback button keeps its space and listener but cannot be tapped.
      btnRight.setVisibility(View.INVISIBLE);
      btnRight.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
             String url = "https://mobile.feedback-portal.example/feedback/feedback.jsp";

             // Only a "zh" default language appends a language query parameter; every other locale
             // gets the plain address.
             String language = Locale.getDefault().getLanguage();
             if (language.equals("zh")) {
                 url += "?lang=cn";
             }
            Intent intents = new Intent();
            intents.putExtra("URL", url);
            intents.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
            intents.setClass(FaqActvivity.this, CommonWebViewActivity.class);
            FaqActvivity.this.goToActivityForResult(intents, 1);
         }
      });
      btnLeft.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            FaqActvivity.this.finish();
         }
      });
      title.setText(com.mm.android.mobilecommon.R.string.faq_text);
   }

   private void setupList() {
      this.listView = (ListView)this.findViewById(R.id.list);
      this.listView.setAdapter(new FaqAdapter());
      // setSelection places the row at once, and smoothScrollToPosition is then issued for the
      // same row.
      this.listView.setSelection(this.position);
      this.listView.smoothScrollToPosition(this.position);
   }

   private void loadQuestions() {
      this.questionItems = new ArrayList();
      String[] questions = this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.question);
      String[] answers = this.getResources().getStringArray(com.mm.android.mobilecommon.R.array.answer);

      // The loop runs over the questions and reads answers at the same index, so the answer array
      // must have at least as many entries as the question array or this throws
      // ArrayIndexOutOfBoundsException.
      for(int i = 0; i < questions.length; ++i) {
         QuestionItem item = new QuestionItem();
         item.question = questions[i];
         item.answer = answers[i];
         this.questionItems.add(item);
      }

   }

   /**
    * Several codes share a row, and any code not listed falls back to row 2, the same row used
    * when no code is given.
    */
   private int mapCodeToPosition(int code) {
      switch(code) {
      case -2147483623:
         return 13;
      case -2147483548:
      case -2147483547:
      case -2147483545:
         return 0;
      case -2147483544:
         return 1;
      case -2147483543:
         return 12;
      case -2147483542:
         return 4;
      case -2147483538:
         return 3;
      case -2147483531:
         return 0;
      case -2147483569:
         return 0;
      case -2147483269:
         return 12;
      case -2147483136:
         return 0;
      case -2147483624:
         return 0;
      default:
         return 2;
      }
   }

   class FaqAdapter extends BaseAdapter {
      FaqAdapter() {
      }

      public int getCount() {
         return FaqActvivity.this.questionItems.size();
      }

      public Object getItem(int position) {
         return FaqActvivity.this.questionItems.get(position);
      }

      public long getItemId(int position) {
         return (long)position;
      }

      /**
       * A new row is inflated, and its holder is stored in the tag, only when there is no recycled
       * view. Recycled rows reuse the cached holder, so the lookups by id run once per row view.
       * Passing a null parent means the row root's layout parameters from XML are not applied.
       */
      public View getView(int position, View convertView, ViewGroup parent) {
         ViewHolder2 holder = null;
         if(convertView == null) {
            holder = new ViewHolder2();
            convertView = FaqActvivity.this.inflater.inflate(R.layout.preview_faqitem, (ViewGroup)null);
            holder.questionView = (TextView)convertView.findViewById(R.id.question);
            holder.answerView = (TextView)convertView.findViewById(R.id.answer);
            convertView.setTag(holder);
         } else {
            holder = (ViewHolder2)convertView.getTag();
         }

         holder.questionView.setText(FaqActvivity.this.questionItems.get(position).question);
         holder.answerView.setText(FaqActvivity.this.questionItems.get(position).answer);
         return convertView;
      }
   }

   /**
    * Caches the two text views of one row so a recycled row skips the lookups by id.
    */
   static class ViewHolder2 {
      TextView questionView;
      TextView answerView;
   }

   /**
    * One question paired with the answer at the same index of the two resource arrays.
    */
   static class QuestionItem {
      String question;
      String answer;
   }
}
