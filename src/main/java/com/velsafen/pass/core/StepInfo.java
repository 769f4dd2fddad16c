/*
 * A node in a tree of progress steps, each counting step out of allStep and holding an error flag
 * and code. Finishing or failing a child updates only its direct parent, so the parent advances by
 * one per finished child.
 */
package com.velsafen.pass.core;

import java.util.ArrayList;

public class StepInfo{

    String stepName;
    int step;
    int allStep;
    boolean error;
    StepInfo parent;
    int errorCode;
    public ArrayList<StepInfo> childrenInfos = new ArrayList<StepInfo>();

    public StepInfo(String stepName){
        this.stepName=stepName;
        step = 0;
        allStep = 1;
        error = false;
        errorCode = -1;
    }

    public void setInfos(String stepName, int step, int allStep, boolean error, int errorCode) {
        this.stepName=stepName;
        this.step = step;
        this.allStep = allStep;
        this.error = error;
        this.errorCode = errorCode;
    }

    /**
     * Links the child back to this node. A child added to two parents keeps only the last one as
     * parent, but it stays in both child lists.
     */
    public void addChildrenStep(StepInfo step) {
        step.parent=this;
        childrenInfos.add(step);
    }

    @Override
    public String toString() {
        // errorCode is zero-padded to four characters, so the default -1 prints as "-001".
        return String.format("%s %d/%d error:%b errorCode:%04d", stepName,step,allStep,error,errorCode);
    }

    public StepInfo getParent() {
        return parent;
    }

    /**
     * If a parent has allStep 3 and three children each call this, the parent reaches 3/3.
     */
    public void successFinish() {
        this.step=this.allStep;
        StepInfo parent = getParent();
        if (parent != null) {
            parent.step++;
        }
    }

    /**
     * The error spreads only one level; a grandparent's flag and code stay unchanged.
     */
    public void onError(int status) {
        this.error=true;
        this.errorCode = status;
        if (parent != null) {
            parent.error = true;
            parent.errorCode = status;
        }
    }

    /**
     * Values of zero or less are ignored, so allStep stays at least 1.
     */
    public void setAllStep(int allStep) {
        if (allStep > 0) {
            this.allStep = allStep;
        }
    }

    public void increase() {
        this.step++;
    }

    public ArrayList<StepInfo> getChildrens() {
        return childrenInfos;
    }

    public int getStep() {

        return step;

    }

    public int getAllStep() {

        return allStep;

    }

    public Object getName() {

        return stepName;

    }

}
