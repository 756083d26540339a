/*
 * Four static helpers that put a fragment into a container. They differ in replacing or adding, in
 * using the slide animations or not, and in optionally pushing the transaction onto the back
 * stack. Each returns silently when the manager or the fragment is null. Each commits at once with
 * commit(), so callers must call these before the host's state is saved, or the fragment manager
 * throws IllegalStateException.
 */
package com.fentevio.songsong.utility;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fentevio.songsong.R;

public class FragmentAnimateUtil {
    /**
     * 采用带动画且替换所在位置的跳转方式
     *
     * @param needAddToBackStack 是否需要加入到返回栈
     */
    public static void replaceAnimateToNext(FragmentManager fragmentManager, int layoutId, Fragment toFragment,
                                            boolean needAddToBackStack) {
        if (fragmentManager == null || toFragment == null)
            return;
        if (needAddToBackStack) {
            // The four animations are enter, exit, pop-enter and pop-exit. move_in and move_out
            // play going forward, and out_move_in and out_move_out play when Back pops the entry.
            // They are set before replace so that they apply to it; addToBackStack(null) records
            // an unnamed entry that Back reverses.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.move_in, R.anim.move_out, R.anim.out_move_in,
                    R.anim.out_move_out).replace(layoutId, toFragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.move_in, R.anim.move_out, R.anim.out_move_in,
                    R.anim.out_move_out).replace(layoutId, toFragment).commit();
        }
    }

    /**
     * 采用带动画且添加到上层的跳转方式
     *
     * @param needAddToBackStack 是否需要加入到返回栈
     */
    public static void addAnimateToNext(FragmentManager fragmentManager, int layoutId, Fragment toFragment,
                                        boolean needAddToBackStack) {
        if (fragmentManager == null || toFragment == null)
            return;
        if (needAddToBackStack) {
            // add leaves the fragments already in the container attached and draws the new one on
            // top of them.
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.move_in, R.anim.move_out, R.anim.out_move_in,
                    R.anim.out_move_out).add(layoutId, toFragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.move_in, R.anim.move_out, R.anim.out_move_in,
                    R.anim.out_move_out).add(layoutId, toFragment).commit();
        }
    }

    /**
     * 采用无动画且替换所在位置的跳转方式
     *
     * @param needAddToBackStack 是否需要加入到返回栈
     */
    public static void replaceToNext(FragmentManager fragmentManager, int layoutId, Fragment toFragment,
                                     boolean needAddToBackStack) {
        if (fragmentManager == null || toFragment == null)
            return;
        if (needAddToBackStack) {
            // Same back-stack choice as above, with no transition animations.
            fragmentManager.beginTransaction().replace(layoutId, toFragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().replace(layoutId, toFragment).commit();
        }

    }

    /**
     * 采用无动画且添加到上层的跳转方式
     *
     * @param needAddToBackStack 是否需要加入到返回栈
     */
    public static void addToNext(FragmentManager fragmentManager, int layoutId, Fragment toFragment,
                                 boolean needAddToBackStack) {
        if (fragmentManager == null || toFragment == null)
            return;
        if (needAddToBackStack) {
            // Adds on top with no animation; Back removes only this fragment when it is on the
            // back stack.
            fragmentManager.beginTransaction().add(layoutId, toFragment).addToBackStack(null).commit();
        } else {
            fragmentManager.beginTransaction().add(layoutId, toFragment).commit();
        }
    }
}
