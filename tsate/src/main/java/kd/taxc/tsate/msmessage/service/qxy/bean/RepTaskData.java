/*
 * Holds one qxy task reply as bound from the data object of an API response: task ID, task status,
 * result message and a JSON detail object that carries the file URL.
 */
package kd.taxc.tsate.msmessage.service.qxy.bean;

import com.alibaba.fastjson.JSONObject;

import kd.taxc.tsate.msmessage.service.qxy.constant.QxyBusinessStatusEnum;

/**
 * 企享云任务返回：任务ID、状态、结果提示与结果明细（文件地址等）
 */
public class RepTaskData {
    private String taskId;
    /**
     * RUNNING and SUCCESS are the only values; QxyRepHelper treats any other status, including
     * null, as failure.
     */
    private QxyBusinessStatusEnum taskStatus;
    private String taskResultMessage;
    /**
     * The file URL sits under wspzFileUrl or sbbFileUrl, depending on the task key.
     */
    private JSONObject detailInfo;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public QxyBusinessStatusEnum getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(QxyBusinessStatusEnum taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getTaskResultMessage() {
        return taskResultMessage;
    }

    public void setTaskResultMessage(String taskResultMessage) {
        this.taskResultMessage = taskResultMessage;
    }

    public JSONObject getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(JSONObject detailInfo) {
        this.detailInfo = detailInfo;
    }
}
