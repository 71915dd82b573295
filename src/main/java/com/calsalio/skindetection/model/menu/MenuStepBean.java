/*
 * Serializable bean for one step of a menu, holding a numeric id, cover and intro text, and an
 * order value, each with an unchecked getter and setter.
 */
package com.calsalio.skindetection.model.menu;

import java.io.Serializable;

public class MenuStepBean implements Serializable {
    private int stepId;
    private String stepCover;
    private String stepIntro;
    private String stepOrder;

    public int getStepId() {
        return stepId;
    }

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public String getStepCover() {
        return stepCover;
    }

    public void setStepCover(String stepCover) {
        this.stepCover = stepCover;
    }

    public String getStepIntro() {
        return stepIntro;
    }

    public void setStepIntro(String stepIntro) {
        this.stepIntro = stepIntro;
    }


    /**
     * The order is text, so any comparison of raw values is by characters, not by number: "10"
     * sorts before "2".
     */
    public String getStepOrder() {
        return stepOrder;
    }

    public void setStepOrder(String stepOrder) {
        this.stepOrder = stepOrder;
    }
}
