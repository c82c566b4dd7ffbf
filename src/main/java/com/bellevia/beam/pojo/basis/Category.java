/*
 * Holds a category id, its localized CategoryLocal entries and two color strings, mapped through
 * JsonMapping and sent as a Parcelable. The write and read sides handle the id, the locals, the
 * background color and the line color in that fixed order.
 */
package com.bellevia.beam.pojo.basis;

import android.os.Parcel;
import android.os.Parcelable;

import com.valdator.parser.json.JsonMapping;

import java.util.ArrayList;
import java.util.List;

public class Category implements Parcelable{
    @JsonMapping(tagPath = "id")
    private Integer id;
    /**
     * The list starts empty only for the no-argument constructor. A parcel that holds a null list
     * sets it to null.
     */
    @JsonMapping(tagPath = "locals", type = 2,genericType = "com.bellevia.beam.pojo.basis.CategoryLocal")
    private List<CategoryLocal> locals = new ArrayList<>();
    @JsonMapping(tagPath = "bgColor")
    private String bgColor;
    @JsonMapping(tagPath = "lineColor")
    private String lineColor;

    public Category() {
    }

    protected Category(Parcel in) {
        // readValue returns Object, so the id needs a cast. The Integer class loader is enough for
        // a boxed number.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.locals = in.createTypedArrayList(CategoryLocal.CREATOR);
        this.bgColor = in.readString();
        this.lineColor = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getLineColor() {
        return lineColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public List<CategoryLocal> getLocals() {
        return locals;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setLocals(List<CategoryLocal> locals) {
        this.locals = locals;
    }

    @Override
    public String toString() {
        return "Category{" +
                "id=" + id +
                ", locals=" + locals +
                ", bgColor='" + bgColor + '\'' +
                ", lineColor='" + lineColor + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id distinct from zero, which a plain writeInt could not do.
        dest.writeValue(this.id);
        // CategoryLocal.CREATOR in the reading constructor must match what each element writes
        // here.
        dest.writeTypedList(this.locals);
        dest.writeString(this.bgColor);
        dest.writeString(this.lineColor);
    }
}
