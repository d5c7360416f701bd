/*
 * Drives one half of a list item change animation. Each frame scales and fades the held view, and
 * for the incoming view also offsets it. When progress reaches 1, it restores the view and reports
 * the change as finished to the owning FiltersListItemAnimator.
 */
package com.talvalia

import android.animation.ValueAnimator
import android.view.View
import com.yalantis.filter.animator.FiltersListItemAnimator

/** Mode 0 animates the old holder's view out, mode 1 animates the new holder's view in. */
class ChangeAnimatorListener(@JvmField val mode:Int, @JvmField val owner:FiltersListItemAnimator, @JvmField val view:View, @JvmField val changeInfo:FiltersListItemAnimator.ChangeInfo): ValueAnimator.AnimatorUpdateListener {
    public override fun onAnimationUpdate(valueAnimator:ValueAnimator) {
      when(mode){
          0->{
              // Progress is the animated value divided by 300, so 150 gives scale and alpha 0.5;
              // the finishing block runs only when the animated value is exactly 300.
              val value:Float=(valueAnimator.getAnimatedValue()as Float)/300
              this.view.setScaleX(1-value)
              this.view.setScaleY(1-value)
              this.view.setAlpha(1-value)
              if(value==1.0f){
                  this.view.setAlpha(1.0f)
                  this.view.setTranslationX(0.0f)
                  this.view.setTranslationY(0.0f)
                  // Reports the old holder (true), removes it from changeAnimations, then asks the
                  // owner to finish if nothing else is running.
                  this.owner.dispatchChangeFinished(this.changeInfo.oldHolder,true)
                  this.owner.changeAnimations.remove(this.changeInfo.oldHolder!!)
                  FiltersListItemAnimator.dispatchFinishedWhenDone(this.owner)
              }
          }
          1->{
              val value=(valueAnimator.getAnimatedValue()as Float)/300
              this.view.setScaleX(value)
              this.view.setScaleY(value)
              this.view.setAlpha(value)
              // Translation is 1 - value pixels, so the view starts offset by one pixel and ends
              // at 0.
              this.view.setTranslationX(1-value)
              this.view.setTranslationY(1-value)
              if(value==1.0f){
                  this.view.setAlpha(1.0f)
                  this.view.setTranslationX(0.0f)
                  this.view.setTranslationY(0.0f)
                  this.owner.dispatchChangeFinished(this.changeInfo.newHolder,false)
                  this.owner.changeAnimations.remove(this.changeInfo.newHolder!!)
                  FiltersListItemAnimator.dispatchFinishedWhenDone(this.owner)
              }
          }
          else->{
              // Any mode other than 0 or 1 throws.
              throw NullPointerException()
          }
      }
    }
}
