/*
 * Runs the OTA upgrades of registered BLE and MCU managers in order, as one procedure with one set
 * of callbacks. Managers are kept by OtaType id, and setConfig hands each one its config through
 * prepare. start queues MCU managers before BLE ones, then doTask posts each to a main-thread
 * handler, the first at once and the rest after a two-second delay. OtaManager passes itself as
 * the callback to each manager, so its onCompleted starts the next task or, after the last,
 * reports completion and calls release. onProgress rescales each task's percentage to the whole
 * run before the UI callback gets it.
 */
package com.calsalio.hetbleotasdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.calsalio.bluetoothbase.utils.BleLog;
import com.calsalio.hetbleotasdk.callback.IOtaProcedure;
import com.calsalio.hetbleotasdk.model.OtaConfig;
import com.calsalio.hetbleotasdk.model.OtaType;

import java.util.LinkedList;
import java.util.Queue;

public class OtaManager implements IOtaProcedure {
    /**
     * In milliseconds; only tasks after the first are delayed.
     */
    private final int DELAY_TIME = 2 * 1000;  // 多Ota 之间的间隔

    private static OtaManager ourInstance = new OtaManager();
    /**
     * Static; the handler sets it when a task starts, and abort and release act on it.
     */
    private static IOtaManager manager;
    private IOtaProcedure uIProcedure;
    private SparseArray<IOtaManager> taskGroup;
    private Queue<IOtaManager> scheduleTask;
    private Context context;
    /**
     * Index of the running task, -1 before any starts; onProgress reads it as the count of
     * finished tasks.
     */
    private int countTask = -1;    //Ota任务计数
    private boolean isFirst = false;

    private boolean isLast = false;

    public static OtaManager getInstance(){
        return ourInstance;
    }

    private OtaManager(){
        taskGroup = new SparseArray<>(2);
        scheduleTask = new LinkedList<>();
    }


    public OtaManager init(Context context){
        this.context = context;
        return this;
    }


    /**
     * 注册Ota
     * 注意：蓝牙和Mcu各限只能注册一次，不可存在以下情况：
     * 1、注册Mcu Ota再注册一次Mcu的Ota
     * 2、注册多个Ota，且其中存在重复的
     * @param type
     * @param manager
     * @return 是否注册成功
     */
    public boolean registerManager(OtaType type,IOtaManager manager){
        if(manager == null){
            throw new NullPointerException("IOtaManager  is null!");
        }
        if(taskGroup.size() > 2){
            return false;
        }
        // A manager is rejected if its getType matches one already stored, even under a different
        // OtaType key.
        for(int i=0;i<taskGroup.size();i++){
            if(taskGroup.valueAt(i).getType() == manager.getType()){
                return false;
            }
        }
        // Gets whatever context init(Context) stored, so call init before registering.
        manager.init(context);
        taskGroup.put(type.getId(),manager);

        return true;
    }

    /**
     * 不需要Ota时，可以取消注册
     * @param manager
     */
    public void unRegisterManager(IOtaManager manager){
        int index = taskGroup.indexOfValue(manager);
        if(index >= 0){
            taskGroup.removeAt(index);
        }
    }



    public void setConfig(OtaType type,OtaConfig config){
        // Both a null config and a failed check throw NullPointerException.
        if(config == null || !config.check()){
            throw new NullPointerException("invalid config");
        }

        IOtaManager iOtaManager = taskGroup.get(type.getId());

        // A type with no registered manager is ignored without error.
        if(iOtaManager != null){
            iOtaManager.prepare(config);
        }
    }


    /**
     * 开始OTA流程
     * 1、先判断注册了多少Ota流程
     * 2、按照先Mcu，再Ble的顺序，加入队列中
     * 3、执行第一个任务
     */
    public void start(IOtaProcedure callback){

        // uIProcedure is not yet replaced, so this error only reaches a callback left from an
        // earlier start.
        if(callback == null){
            onError("OTA Callback is null!");
            return;
        }
        this.uIProcedure = callback;

        if(taskGroup.size() == 0){
            onError("No task to do!");
            return;
        }

        // Two passes put MCU tasks ahead of BLE ones whatever their key order; a manager of any
        // other type is never queued.
        for (int i=0;i<taskGroup.size();i++){
            IOtaManager task = taskGroup.valueAt(i);
            if(task.getType() == IOtaManager.TYPE_MCU){
                scheduleTask.offer(task);
            }
        }

        for(int i=0;i<taskGroup.size();i++){
            IOtaManager task = taskGroup.valueAt(i);
            if(task.getType() == IOtaManager.TYPE_BLE){
                scheduleTask.offer(task);
            }
        }

        // Resets the count so doTask marks the next task as the first.
        countTask = -1;
        doTask();

    }

    /**
     * Every OTA start runs on the main thread, whichever thread called start or onCompleted. The
     * started manager is kept for abort and release.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Message what is the manager's type and obj is the manager itself.
            manager = (IOtaManager)msg.obj;
            manager.startOta(OtaManager.this);
        }
    };


    private void doTask(){
        // isFirst stays true until onStartUpgrade clears it, so only the first task skips the
        // delay.
        if(-1 == countTask){
            isFirst = true;
        }

        if(!scheduleTask.isEmpty()){
            IOtaManager manager = scheduleTask.poll();
            Message message = handler.obtainMessage(manager.getType(),manager);

            if(isFirst){
                handler.sendMessage(message);
            }else{
                handler.sendMessageDelayed(message,DELAY_TIME);
            }

            BleLog.i(manager.getClass().getSimpleName());
            countTask ++;
        }

        // Set as soon as the final task is taken, so that task's onCompleted ends the run instead
        // of calling doTask.
        if(scheduleTask.isEmpty()){
            isLast = true;
        }

    }


    /**
     * 中断Ota
     */
    public void abort(){
        if(manager != null){
            manager.cancel();
        }

        // The running manager is cancelled before release destroys it and clears the queue.
        release();
    }

    /**
     * 回收Ota资源
     */
    public void release(){
        if(manager != null){
            manager.destroy();
        }
        manager = null;
        isLast = false;
        // Registrations are dropped, so managers must be registered again before the next start;
        // uIProcedure is not cleared.
        taskGroup.clear();
        scheduleTask.clear();
    }



    /**
     * 开始升级
     */
    @Override
    public void onStartUpgrade() {
        BleLog.i("start upgrade");

        if(isFirst){
            isFirst = false;
        }

        if(uIProcedure != null){
            uIProcedure.onStartUpgrade();
        }
    }

    /**
     * OTA进度
     * 当前任务进度按任务数均分，再加上已完成任务所占的进度
     * @param progress
     */
    @Override
    public void onProgress(int progress) {
        if(taskGroup.size() == 0)
            return;

        // Integer math, e.g. two tasks, second running (countTask 1), progress 40: 40/2 + 100/2 =
        // 70.
        int total = (progress / taskGroup.size()) + ((countTask * 100) / taskGroup.size());

        if(uIProcedure != null){
            uIProcedure.onProgress(total);
        }
    }

    /**
     * 完成
     */
    @Override
    public void onCompleted() {
        BleLog.i("on completed");
        if(isLast){
            isLast = false;
            if(uIProcedure != null){
                uIProcedure.onCompleted();
            }

            release();
        }else{
            doTask();
        }
    }

    /**
     * 失败
     */
    @Override
    public void onError(String description) {
        BleLog.i("error:"+description);

        // An error is only forwarded; the queue keeps its tasks and release is not called.
        if(uIProcedure != null){
            uIProcedure.onError(description);
        }
    }

    /**
     * 信息
     * @param msg
     */
    @Override
    public void onMessage(String msg) {
        BleLog.i(msg);

        if(uIProcedure != null){
            uIProcedure.onMessage(msg);
        }
    }



}
