/*
 * Callback that receives a StepInfo whenever progress is reported.
 */
package com.velsafen.pass.core;

public abstract class StepListener{

    public abstract void handStep(StepInfo baseStepInfo);

}
