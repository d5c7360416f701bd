package com.talvalia

import android.animation.ValueAnimator
import android.view.View
import com.yalantis.filter.animator.FiltersListItemAnimator

/** Mode 0 animates the old holder's view out, mode 1 animates the new holder's view in. */
class ChangeAnimatorListener(@JvmField val mode:Int, @JvmField val owner:Any?, @JvmField val view:Any?, @JvmField val changeInfo:Any?): ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(valueAnimator:ValueAnimator) {
      when(mode){
          0->{
              // The animator must run from 0 to 300. The value is normalized to 0..1, and cleanup
              // runs only when it lands exactly on 300.
              val value:Float=(valueAnimator.getAnimatedValue()as Float)/300
              (this.view as View).setScaleX(1-value)
              (this.view as View).setScaleY(1-value)
              (this.view as View).setAlpha(1-value)
              // Alpha and translation are reset before the change is dispatched, so the view is
              // not left at alpha 0.
              if(value==1.0f){
                  (this.view as View).setAlpha(1.0f)
                  (this.view as View).setTranslationX(0.0f)
                  (this.view as View).setTranslationY(0.0f)
                  (this.owner as FiltersListItemAnimator).dispatchChangeFinished((this.changeInfo as FiltersListItemAnimator.b).a,true)
                  (this.owner as FiltersListItemAnimator).k.remove((this.changeInfo as FiltersListItemAnimator.b).a!!)
                  FiltersListItemAnimator.a(this.owner as FiltersListItemAnimator)
              }
          }
          1->{
              val value=(valueAnimator.getAnimatedValue()as Float)/300
              (this.view as View).setScaleX(value)
              (this.view as View).setScaleY(value)
              (this.view as View).setAlpha(value)
              (this.view as View).setTranslationX(1-value)
              (this.view as View).setTranslationY(1-value)
              if(value==1.0f){
                  (this.view as View).setAlpha(1.0f)
                  (this.view as View).setTranslationX(0.0f)
                  (this.view as View).setTranslationY(0.0f)
                  (this.owner as FiltersListItemAnimator).dispatchChangeFinished((this.changeInfo as FiltersListItemAnimator.b).b,false)
                  (this.owner as FiltersListItemAnimator).k.remove((this.changeInfo as FiltersListItemAnimator.b).b!!)
                  FiltersListItemAnimator.a(this.owner as FiltersListItemAnimator)
              }
          }
          else->{
              // Any mode other than 0 or 1 throws.
              throw NullPointerException()
          }
      }
    }
}
