/*
 * Shows one order's details. The order id from the fragment arguments starts a chain of requests:
 * the order, then its product, then the info for each distinct teacher id in the product's
 * classes. The page is filled and the main container revealed only after all of these finish.
 * mOrder holds the loaded order and is shared by the display code, the express click handler and
 * the countdown. A payment countdown runs while a waiting order has seconds left, and when it ends
 * the page switches to the timed-out look; cancelling refetches through the same chain, and
 * destroying the view disposes the teacher requests and stops the countdown.
 */
package com.branodex.zongjieclientandroid.ui.fragment.order;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.branodex.branodex_base.util.LogUtils;
import com.branodex.zongjieclientandroid.ui.fragment.base.AbsBaseBackFragment;
import com.branodex.zongjieclientandroid.R;
import com.branodex.zongjieclientandroid.common.Constant;
import com.branodex.zongjieclientandroid.model.Merchandise;
import com.branodex.zongjieclientandroid.model.MyClass;
import com.branodex.zongjieclientandroid.model.MyClassWrapper;
import com.branodex.zongjieclientandroid.model.Order;
import com.branodex.zongjieclientandroid.model.Period;
import com.branodex.zongjieclientandroid.model.Product;
import com.branodex.zongjieclientandroid.model.response.BaseResponse;
import com.branodex.zongjieclientandroid.model.response.OrderResponse;
import com.branodex.zongjieclientandroid.model.response.ProductDetailResponse;
import com.branodex.zongjieclientandroid.model.response.TeacherInfoResponse;
import com.branodex.zongjieclientandroid.network.MyCallback;
import com.branodex.zongjieclientandroid.network.NetworkManager;
import com.branodex.zongjieclientandroid.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderDetailFragment extends AbsBaseBackFragment {

	/**
	 * Key under which callers put the order id into the Bundle given to newInstance; without it
	 * onLazyInitView leaves the page.
	 */
	public static final String EXTRA_ORDER_ID = "extra_order_id";

	/**
	 * Read once in onCreate and reused by getData and cancelOrder, so the refetch after a cancel
	 * loads the same order.
	 */
	private String mOrderId;
	/**
	 * Replaced by each order response before the product request; displayOrderTimeout overwrites
	 * its status, and the express click reads its express fields.
	 */
	private Order mOrder;
	/**
	 * Created on the first call to startTimeCounter and kept afterwards; cancel and destroy stop
	 * it but never clear the field.
	 */
	private TimeCount mTimeCount;
	// 老师信息请求，页面销毁时取消
	private Disposable mTeacherDisposable;

	private static LogUtils logger = LogUtils.withTag(OrderDetailFragment.class.getSimpleName());

	/**
	 * ButterKnife fills these view fields; apart from the toolbar they are only written once the
	 * order data has arrived.
	 */
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.order_main_container)
	View orderMainContainer;
	@BindView(R.id.iv_status)
	ImageView ivStatus;
	@BindView(R.id.tv_status)
	TextView tvStatus;
	@BindView(R.id.tv_status_tips)
	TextView tvStatusTips;
	@BindView(R.id.rl_status)
	RelativeLayout rlStatus;
	@BindView(R.id.tv_express_name)
	TextView tvExpressName;
	@BindView(R.id.tv_express_phone)
	TextView tvExpressPhone;
	@BindView(R.id.tv_express_address)
	TextView tvExpressAddress;
	@BindView(R.id.rl_express)
	RelativeLayout rlExpress;
	@BindView(R.id.tv_order_title)
	TextView tvOrderTitle;
	@BindView(R.id.ll_course_container)
	LinearLayout llCourseContainer;
	@BindView(R.id.view_refund_container)
	View llRefundContainer;
	@BindView(R.id.tv_refund_to_title)
	TextView tvRefundToTitle;
	@BindView(R.id.tv_refund_to_content)
	TextView tvRefundToContent;
	@BindView(R.id.tv_refund_to_time_content)
	TextView tvRefundToTimeContent;
	@BindView(R.id.tv_order_price_title)
	TextView tvOrderPriceTitle;
	@BindView(R.id.tv_order_price)
	TextView tvOrderPrice;
	@BindView(R.id.tv_order_o_price_title)
	TextView tvOrderOPriceTitle;
	@BindView(R.id.tv_order_o_price)
	TextView tvOrderOPrice;
	@BindView(R.id.tv_order_id)
	TextView tvOrderId;
	@BindView(R.id.tv_order_ctime)
	TextView tvOrderCtime;
	@BindView(R.id.tv_order_ptime)
	TextView tvOrderPtime;
	@BindView(R.id.tv_order_cstyle)
	TextView tvOrderCstyle;
	@BindView(R.id.ll_look_express)
	LinearLayout llLookExpress;
	@BindView(R.id.btn_cancel_order)
	TextView btnCancelOrder;
	@BindView(R.id.btn_pay)
	TextView btnPay;
	@BindView(R.id.btn_express)
	TextView btnExpress;

	public static OrderDetailFragment newInstance(Bundle args) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mOrderId = args.getString(EXTRA_ORDER_ID);
		}
	}

	@Override
	protected void initView(View view) {
		setTitle(toolbar, R.string.order_detail_title);
		initToolbarNav(toolbar);
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		if (mOrderId == null) {
			logger.error("order id is null.");
			_mActivity.onBackPressed();
			return;
		}

		getData();
	}

	private void getData() {
		// The order comes first because the product request needs its courseid and productid; on
		// failure the base class's default handler runs and nothing is displayed.
		NetworkManager.getInstance().getOrderService()
				.getOrder(mOrderId)
				.enqueue(new MyCallback<OrderResponse>(this) {
					@Override
					public void onSucc(final OrderResponse response) {
						mOrder = response.data;
						getProductDetail(mOrder);
					}

					@Override
					public void onError(int code, String msg) {
						handleDefaultRquestError(code,msg);
					}
				});
	}

	private void getProductDetail(Order order) {
		NetworkManager.getInstance().getProductService()
				.getProductDetail(order.courseid, order.productid)
				.enqueue(new MyCallback<ProductDetailResponse>(this) {
					@Override
					public void onSucc(final ProductDetailResponse response) {
						// A set, so a teacher who advises a class and also teaches its periods is
						// requested once; each class adds its adviser id, so the set is empty only
						// when there are no class products.
						Set<Integer> tmpTeacherIds = new HashSet<>();
						//获取teacherids
						final List<MyClass> classProducts = response.data.classProducts;
						for (MyClass classProduct : classProducts) {
							tmpTeacherIds.add(classProduct.getClassAdviserId());
							List<Period> periods = classProduct.getPeriods();
							for (Period period : periods) {
								tmpTeacherIds.add(period.getTeacherId());
							}
						}

						final Map<Integer, TeacherInfoResponse.Data> teacherInfoMaps = new HashMap<>();
						if (tmpTeacherIds.size() > 0) {
							// One request per distinct id, merged so results may arrive in any
							// order; observeOn delivers every callback on the main thread, so the
							// plain HashMap is only touched there.
							Observable<TeacherInfoResponse>[] observables = new Observable[tmpTeacherIds.size()];
							int index = 0;
							for (Integer teacherId : tmpTeacherIds) {
								observables[index] = NetworkManager.getInstance().getUserService().getTeacherInfo(teacherId);
								index++;
							}

							Observable.mergeArrayDelayError(observables)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Observer<TeacherInfoResponse>() {
										@Override
										public void onSubscribe(@NonNull Disposable d) {
											// Kept so onDestroyView can dispose the whole merged
											// subscription at once; a later product load replaces
											// it with the newer one.
											mTeacherDisposable = d;
										}

										@Override
										public void onNext(@NonNull TeacherInfoResponse response) {
											// A response with a non-success code or no data is
											// dropped, so that teacher id simply has no entry in
											// the map handed to MyClassWrapper.
											if (response.getCode() == Constant.ResponseCode.SUCCESS
													&& response.getData() != null) {
												teacherInfoMaps.put(response.getData().getId(), response.getData());
											}
										}

										@Override
										public void onError(@NonNull Throwable e) {
											// Errors wait until every request has finished; the order
											// is then shown without the teachers whose lookup failed.
											logger.debug("observableTeacherInfo， onError = " + e.getMessage());
											// A stream that ends in error never reaches onComplete
											// by itself, so calling it here draws the page once on
											// either outcome.
											onComplete();
										}

										@Override
										public void onComplete() {
											logger.debug("observableTeacherInfo  onComplete");
											// Wrappers are built only now, after all responses are
											// in, so each one sees the finished teacher map.
											List<MyClassWrapper> classWrappers = new ArrayList<>();
											for (MyClass myClass : classProducts) {
												classWrappers.add(new MyClassWrapper(myClass, teacherInfoMaps));
											}

											displayOrderDetail(mOrder, response.data, classWrappers);
										}
									});
						} else {
							// With no class products there is nothing to look up, so the page is
							// drawn at once with an empty wrapper list and an empty map.
							List<MyClassWrapper> classWrappers = new ArrayList<>();
							for (MyClass myClass : classProducts) {
								classWrappers.add(new MyClassWrapper(myClass, teacherInfoMaps));
							}

							displayOrderDetail(mOrder, response.data, classWrappers);
						}
					}

					@Override
					public void onError(int code, String msg) {
						handleDefaultRquestError(code, msg);
					}
				});
	}

	/**
	 * Fills every section from the loaded order, product and class wrappers, then sets the bottom
	 * bar and reveals the page.
	 */
	private void displayOrderDetail(Order order, Product product, List<MyClassWrapper> classes) {
		String priceTitle = "";
		String statusTip = "";
		// The overtime icon is the default, kept for cancelled, timed-out and zero-second waiting
		// orders; a status outside both groups below keeps it too, with an empty tip and the
		// layout's own price title.
		int imgRes = R.drawable.icon_order_overtime;
		if(order.status == Constant.OrderStatus.WAIT_PAY || order.status == Constant.OrderStatus.PAY_TIMEOUT || order.status == Constant.OrderStatus.CANCEL){
			priceTitle = getString(R.string.order_need_price_title);

			if(order.status == Constant.OrderStatus.WAIT_PAY){
				// Example: WAIT_PAY with 90 seconds left shows the wait icon and starts a
				// 90-second countdown whose ticks replace the empty tip; with 0 left it reads as
				// closed and no timer starts.
				if(order.payLeftSeconds == 0){
					statusTip = getString(R.string.transaction_closed);
				}else {
					imgRes = R.drawable.icon_order_wait;
					startTimeCounter(order.payLeftSeconds);
				}
			}else {
				statusTip = getString(R.string.transaction_closed);
			}
		}else if(order.status == Constant.OrderStatus.PAY_SUCC || order.status == Constant.OrderStatus.REFUND_FAIL || order.status == Constant.OrderStatus.REFUNDING || order.status == Constant.OrderStatus.REFUND_SUCC
				|| order.status == Constant.OrderStatus.GOOD_SENDING || order.status == Constant.OrderStatus.GOOD_SENDED || order.status == Constant.OrderStatus.GOOD_SIGNED ){
			priceTitle = getString(R.string.order_price_title);
			if(order.status == Constant.OrderStatus.PAY_SUCC || order.status == Constant.OrderStatus.GOOD_SENDING || order.status == Constant.OrderStatus.GOOD_SENDED || order.status == Constant.OrderStatus.GOOD_SIGNED){
				statusTip = getString(R.string.transaction_succ);
				imgRes = R.drawable.icon_order_payed;
			}else {
				// Refund states show the refund icon and use the server's refund time string as
				// the tip.
				imgRes = R.drawable.icon_order_refund;
				statusTip = order.refundtimeStr;
			}
		}

		// An empty title leaves whatever the price title view already shows.
		if(!TextUtils.isEmpty(priceTitle)){
			tvOrderPriceTitle.setText(priceTitle);
		}
		ivStatus.setImageResource(imgRes);
		tvStatus.setText(Constant.getOrderStatusStr(order.status));
		tvStatusTips.setText(statusTip);

		// The address block appears only when the order has an express name; a missing phone or
		// address then shows as empty text.
		if(!TextUtils.isEmpty(order.expressname)){
			tvExpressName.setText(order.expressname);
			String expressPhone =  "";
			if(!TextUtils.isEmpty(order.expressphone)){
				expressPhone = order.expressphone;
			}
			tvExpressPhone.setText(expressPhone);

			String addressStr = "";
			if(!TextUtils.isEmpty(order.expressaddress)){
				addressStr = order.expressaddress;
			}
			tvExpressAddress.setText(addressStr);
			rlExpress.setVisibility(View.VISIBLE);
		}else {
			rlExpress.setVisibility(View.GONE);
		}

		tvOrderTitle.setText(product.title);
		// Cleared first so a redraw after cancelling does not add the rows a second time.
		llCourseContainer.removeAllViews();
		if(classes != null){
			for (MyClassWrapper item : classes) {
				View itemView = getLayoutInflater().inflate(R.layout.item_class_info_order, null);
				TextView tvTitle = itemView.findViewById(R.id.tv_class_order_title);
				TextView tvTeacherTime = itemView.findViewById(R.id.tv_class_order_teacher_time);
				TextView tvOPrice = itemView.findViewById(R.id.tv_class_order_o_price);
				TextView tvPrice = itemView.findViewById(R.id.tv_class_order_price);

				tvTitle.setText(item.getMyClass().getTitle());
				tvTeacherTime.setText(String.format("%s %s", item.getTeacherNames(), item.getClassTime()));
				// The original price is shown struck through only when it is higher, e.g. 199
				// against 99 shows "￥199" crossed out beside "￥99"; an equal or lower original
				// price is hidden.
				if(item.getMyClass().getOriginalPrice() > item.getMyClass().getPrice()){
					tvOPrice.setText(String.format("￥%s",item.getMyClass().getOriginalPrice()));
					tvOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvOPrice.getPaint().setAntiAlias(true);
					tvOPrice.setVisibility(View.VISIBLE);
				}else{
					tvOPrice.setVisibility(View.GONE);
				}
				tvPrice.setText(String.format("￥%s",item.getMyClass().getPrice()));

				llCourseContainer.addView(itemView);
			}
		}

		// Merchandise reuses the class row layout with the teacher and time line hidden, appended
		// after the class rows in the same container.
		List<Merchandise> merchandises = product.merchandises;
		if(merchandises != null){
			for (Merchandise item : merchandises) {
				View itemView = getLayoutInflater().inflate(R.layout.item_class_info_order, null);
				TextView tvTitle = itemView.findViewById(R.id.tv_class_order_title);
				TextView tvTeacherTime = itemView.findViewById(R.id.tv_class_order_teacher_time);
				TextView tvOPrice = itemView.findViewById(R.id.tv_class_order_o_price);
				TextView tvPrice = itemView.findViewById(R.id.tv_class_order_price);

				tvTitle.setText(item.getTitle());
				tvTeacherTime.setVisibility(View.GONE);
				if(item.getOriginalPrice() > item.getPrice()){
					tvOPrice.setText(String.format("￥%s",item.getOriginalPrice()));
					tvOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvOPrice.getPaint().setAntiAlias(true);
					tvOPrice.setVisibility(View.VISIBLE);
				}else{
					tvOPrice.setVisibility(View.GONE);
				}
				tvPrice.setText(String.format("￥%s",item.getPrice()));

				llCourseContainer.addView(itemView);
			}
		}

		// The refund block is shown only for the three refund states; %g prints six significant
		// digits, so a refund of 12.5 reads "￥12.5000".
		if(order.status == Constant.OrderStatus.REFUNDING || order.status == Constant.OrderStatus.REFUND_FAIL || order.status == Constant.OrderStatus.REFUND_SUCC ){
			tvRefundToTitle.setText(String.format(getString(R.string.refund_to_str),Constant.getPayTypeStr(order.paytype)));
			tvRefundToContent.setText(String.format("￥%g",order.refundamount));
			tvRefundToTimeContent.setText(String.format(getString(R.string.refund_tip_str),Constant.getPayTypeStr(order.paytype)));
			llRefundContainer.setVisibility(View.VISIBLE);
		}else {
			llRefundContainer.setVisibility(View.GONE);
		}

		// Same struck-through rule for the order total; the original price title is shown or
		// hidden together with its value.
		if(order.originalprice > order.price){
			tvOrderOPrice.setText(String.format("￥%s",order.originalprice));
			tvOrderOPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			tvOrderOPrice.getPaint().setAntiAlias(true);

			tvOrderPrice.setText(String.format("￥%s",order.price));
			tvOrderOPriceTitle.setVisibility(View.VISIBLE);
			tvOrderOPrice.setVisibility(View.VISIBLE);
		}else {
			tvOrderPrice.setText(String.format("￥%s",order.price));
			tvOrderOPriceTitle.setVisibility(View.GONE);
			tvOrderOPrice.setVisibility(View.GONE);
		}

		tvOrderId.setText(String.format(getResources().getString(R.string.order_id_str), order.id));
		tvOrderCtime.setText(String.format(getResources().getString(R.string.order_ctime_str), order.createdtimeStr));
		// The pay time and pay style lines appear only once the order has a pay time string.
		if(!TextUtils.isEmpty(order.paytimeStr)){
			tvOrderPtime.setText(String.format(getResources().getString(R.string.order_ptime_str), order.paytimeStr));
			tvOrderCstyle.setText(String.format(getResources().getString(R.string.order_pstyle_str), Constant.getPayTypeStr(order.paytype)));
			tvOrderPtime.setVisibility(View.VISIBLE);
			tvOrderCstyle.setVisibility(View.VISIBLE);
		}else {
			tvOrderPtime.setVisibility(View.GONE);
			tvOrderCstyle.setVisibility(View.GONE);
		}

		showBottomBar(order);

		// Revealed only here, after every section has been filled.
		orderMainContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * The express button is only ever made visible here, never hidden, so it keeps whatever state
	 * an earlier draw gave it.
	 */
	private void showBottomBar(Order order) {
		if ((order.status == Constant.OrderStatus.PAY_SUCC || order.status == Constant.OrderStatus.GOOD_SENDED || order.status == Constant.OrderStatus.GOOD_SENDING || order.status == Constant.OrderStatus.GOOD_SIGNED) && !TextUtils.isEmpty(order.expressname) && !TextUtils.isEmpty(order.expressid)) {
			btnExpress.setVisibility(View.VISIBLE);
		}

		// WAIT_PAY shows pay and cancel; PAY_TIMEOUT hides pay and keeps cancel visible, though
		// isShowBottomBar hides the bar container for that status.
		if (order.status == Constant.OrderStatus.WAIT_PAY || order.status == Constant.OrderStatus.PAY_TIMEOUT) {
			if (order.status == Constant.OrderStatus.WAIT_PAY) {
				if (btnPay != null) {
					btnPay.setVisibility(View.VISIBLE);
				}
				if (btnCancelOrder != null) {
					btnCancelOrder.setVisibility(View.VISIBLE);
				}
			} else {
				if (btnPay != null) {
					btnPay.setVisibility(View.GONE);
				}
				if (btnCancelOrder != null) {
					btnCancelOrder.setVisibility(View.VISIBLE);
				}
			}
		}

		if (isShowBottomBar(order)) {
			llLookExpress.setVisibility(View.VISIBLE);
		} else {
			llLookExpress.setVisibility(View.GONE);
		}

	}

	/**
	 * True when the express button's condition holds or the order waits for payment; it repeats
	 * the express test from showBottomBar, so both must change together.
	 */
	private boolean isShowBottomBar(Order order) {
		boolean isShowExpressBar = (order.status == Constant.OrderStatus.PAY_SUCC || order.status == Constant.OrderStatus.GOOD_SENDED || order.status == Constant.OrderStatus.GOOD_SENDING || order.status == Constant.OrderStatus.GOOD_SIGNED) && !TextUtils.isEmpty(order.expressname) && !TextUtils.isEmpty(order.expressid);
		boolean isShowPayBar = order.status == Constant.OrderStatus.WAIT_PAY;
		return isShowExpressBar || isShowPayBar;
	}

	@OnClick({R.id.btn_cancel_order, R.id.btn_pay, R.id.btn_express})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_cancel_order:
				cancelOrder();
				break;
			case R.id.btn_pay:
				logger.info("todo pay...");
				break;
			case R.id.btn_express:
				// Opens the express page with the tracking id, product name, address and pay time;
				// with no tracking id a toast is shown instead.
				if (!TextUtils.isEmpty(mOrder.expressid)) {
					start(ExpressFragment.newInstance(mOrder.expressid, mOrder.productname, mOrder.expressaddress, mOrder.paytimeStr));
				} else {
					Toast.makeText(getContext(), R.string.express_empty, Toast.LENGTH_SHORT).show();
				}
				break;
		}

	}

	private void cancelOrder(){
		// Only a success stops the countdown and reloads; an error leaves the page as it was and
		// goes to the default handler.
		NetworkManager.getInstance().getOrderService().cancelOrder(mOrderId).enqueue(new MyCallback<BaseResponse>(this) {
			@Override
			public void onSucc(BaseResponse response) {
				Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
				// After a cancel the whole order is fetched again, so the status, the tips and the
				// buttons come from the server rather than being edited here.
				// 已取消，不再倒计时
				if (mTimeCount != null) mTimeCount.cancel();
				getData();
			}

			@Override
			public void onError(int code, String msg) {
				handleDefaultRquestError(code, msg);
			}
		});
	}

	@Override
	protected int initRootLayout() {
		return R.layout.fragment_order_detail;
	}

	/**
	 * Disposing first keeps teacher responses from reaching onComplete and drawing into a view
	 * being destroyed; stopTimerCount then cancels the timer and runs the timeout display, all
	 * before super tears the view down.
	 */
	@Override
	public void onDestroyView() {
		if (mTeacherDisposable != null) mTeacherDisposable.dispose();
		stopTimerCount();
		super.onDestroyView();
	}

	/**
	 * The timer is created only on the first call, so its length is fixed then: a first call with
	 * 90 makes a 90,000 ms timer ticking every 1000 ms, and a later call with 30 restarts that
	 * same 90-second timer.
	 */
	public void startTimeCounter(int seconds) {
		if (mTimeCount == null) {
			mTimeCount = new TimeCount(seconds * 1000, 1000L);
		}
		mTimeCount.start();
	}

	private void onTimeCounterTick(long millisUntilFinished) {
		// Integer division truncates, e.g. 89,500 ms left shows as 89 seconds, formatted by
		// TimeUtil into the countdown text.
		String timeStr = TimeUtil.displayCountTime((int) (millisUntilFinished / 1000L));
		tvStatusTips.setText(String.format(getString(R.string.order_count_down_str), timeStr));
	}

	private void onTimeCounterFinished() {
		displayOrderTimeout();
	}

	/**
	 * Switches the page to the timed-out state locally, without asking the server: closed tip,
	 * overtime icon, timeout status text and refreshed buttons. Views are null-checked because
	 * this also runs from onDestroyView.
	 */
	private void displayOrderTimeout(){
		if(tvStatusTips != null){
			tvStatusTips.setText(getString(R.string.transaction_closed));
		}

		if(ivStatus != null){
			ivStatus.setImageResource(R.drawable.icon_order_overtime);
		}

		if(tvStatus != null){
			tvStatus.setText(Constant.getOrderStatusStr(Constant.OrderStatus.PAY_TIMEOUT));
		}

		// the order may not be loaded yet when the view is destroyed
		if (mOrder != null) {
			// Writing the status into mOrder is what makes showBottomBar and isShowBottomBar hide
			// the pay button and the bar.
			mOrder.status = Constant.OrderStatus.PAY_TIMEOUT;
			showBottomBar(mOrder);
		}
	}

	/**
	 * Calls onTimeCounterFinished even when no timer exists or it has already finished, so every
	 * caller gets the timeout display.
	 */
	public void stopTimerCount() {
		if (mTimeCount != null)
			mTimeCount.cancel();
		onTimeCounterFinished();
	}

	/**
	 * An inner class so its callbacks can reach the fragment's private tick and finish handlers.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The natural end goes through stopTimerCount, so it shares the same timeout display
			// as a forced stop.
			stopTimerCount();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			onTimeCounterTick(millisUntilFinished);
		}
	}
}
